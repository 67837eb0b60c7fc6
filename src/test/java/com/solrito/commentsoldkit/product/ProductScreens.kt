package com.solrito.commentsoldkit.product

import android.content.Intent
import android.view.View
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.product.ProductActivity
import com.solrito.commentsoldkit.utils.CSTransitionHolderSingleton
import com.solrito.commentsoldkit.utils.CSTransitionSource
import org.robolectric.Robolectric

// The app started as the stand-in's shopper (Sam), with the shop's app config loaded by the launcher
internal fun ShopServerRule.startApp() {
    signIn("jwt-sam")
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The launcher loads the app config in the background. A non-null mediaGalleryApiUrl is taken
    // as the sign that it has arrived.
    await { main.settingsManager.appConfig.mediaGalleryApiUrl != null }
    // The holder is a process-wide singleton, so every test that starts the app this way leaves
    // its source set to FEED.
    CSTransitionHolderSingleton.getInstance().source = CSTransitionSource.FEED
}

// The product page opened with the app's intent, once its products are in
internal fun ShopServerRule.openProduct(intent: Intent): ProductActivity {
    val activity = Robolectric.buildActivity(ProductActivity::class.java, intent).setup().get()
    // products.value stays null until the view model's first load answers. Callers only get the
    // activity after that.
    await { activity.productViewModel.products.value != null }
    return activity
}

/**
 * findViewWithTag gives null when no view carries the tag, so a wrong tag throws here instead of
 * clicking nothing.
 */
internal fun View.click(tag: String) = findViewWithTag<View>(tag).performClick()
