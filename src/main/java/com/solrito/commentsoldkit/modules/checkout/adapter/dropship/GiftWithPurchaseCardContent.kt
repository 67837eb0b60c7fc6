/*
 * A Compose card: a bold header sits over one row that holds the gift image, the gift's title
 * above a free label, and a claim button. Glide loads the image from item.gwpImage at 64 dp. The
 * card keeps no state of its own and only forwards the click to onClaimClicked.
 */
package com.solrito.commentsoldkit.modules.checkout.adapter.dropship

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.solrito.commentsoldkit.R

// The free gift the cart has earned, with the button that claims it
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
internal fun GiftWithPurchaseCardContent(onClaimClicked: () -> Unit, item: DropShipItem.GiftWithPurchase) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(text = stringResource(R.string.gift_with_purchase_header), fontWeight = FontWeight.Bold)
        Row(modifier = Modifier.padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The title doubles as the image's content description, so screen readers announce the
            // gift's name.
            GlideImage(model = item.gwpImage, contentDescription = item.gwpTitle, modifier = Modifier.size(64.dp))
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives this column whatever width the image, spacer and button leave, so a
            // long title wraps rather than pushing the button off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = item.gwpTitle)
                Text(text = stringResource(R.string.gift_with_purchase_free))
            }
            Button(onClick = onClaimClicked) {
                Text(text = stringResource(R.string.gift_with_purchase_claim))
            }
        }
    }
}
