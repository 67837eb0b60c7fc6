// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.conversation.ui.ConversationScreenContent composable
// (the conversation screen drawn from its ConversationUiState: top bar, rows and composer).
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.intercom.android.sdk.m5.conversation.states.BottomBarUiState
import io.intercom.android.sdk.m5.conversation.states.ComposerState
import io.intercom.android.sdk.m5.conversation.states.ContentRow
import io.intercom.android.sdk.m5.conversation.states.ConversationUiState
import io.intercom.android.sdk.m5.conversation.states.TopAppBarUiState
import io.intercom.android.sdk.ui.common.StringProvider

@Composable
internal fun ConversationScreenContent(
    conversationUiState: ConversationUiState,
    onBackClick: () -> Unit,
    onNewConversationClicked: () -> Unit,
) {
    when (conversationUiState) {
        is ConversationUiState.Content -> Column(Modifier.fillMaxSize()) {
            TopBar(conversationUiState.topAppBarUiState, onBackClick)
            Column(
                modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                conversationUiState.contentRows.forEach { ContentRowItem(it) }
            }
            BottomBar(conversationUiState.bottomBarUiState)
        }
    }
}

@Composable
private fun TopBar(topAppBarUiState: TopAppBarUiState, onBackClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
        topAppBarUiState.activeAvatars.forEach {
            Box(Modifier.size(32.dp).background(Color.LightGray, CircleShape), contentAlignment = Alignment.Center) {
                Text(it.avatar.initials)
            }
        }
        Column(Modifier.padding(start = 8.dp)) {
            Text(topAppBarUiState.title.text(), fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(painterResource(topAppBarUiState.activeStatusIcon), contentDescription = null, modifier = Modifier.size(12.dp))
                Text(topAppBarUiState.subtitle.text(), style = MaterialTheme.typography.caption)
            }
        }
    }
}

@Composable
private fun ContentRowItem(row: ContentRow) {
    when (row) {
        is ContentRow.TemporaryExpectationRow -> Text(row.temporaryExpectations, style = MaterialTheme.typography.caption)
        is ContentRow.TeamPresenceRow -> Unit
        is ContentRow.MessageRow -> MessageRow(row.part)
        is ContentRow.ComposerSuggestionRow -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            row.suggestions.forEach {
                Text(it.text, Modifier.border(1.dp, Color.Gray, RoundedCornerShape(16.dp)).padding(horizontal = 12.dp, vertical = 6.dp))
            }
        }
    }
}

@Composable
private fun MessageRow(partWrapper: ContentRow.MessageRow.PartWrapper) {
    val fromAdmin = partWrapper.part.participantIsAdmin
    Column(Modifier.fillMaxWidth(), horizontalAlignment = if (fromAdmin) Alignment.Start else Alignment.End) {
        // a part grouped with the one before it does not repeat the sender's name
        if (!partWrapper.hasBeenGrouped) {
            Text(partWrapper.name, style = MaterialTheme.typography.caption)
        }
        Column(
            Modifier.background(if (fromAdmin) Color(0xFFEEEEEE) else MaterialTheme.colors.primary, RoundedCornerShape(12.dp)).padding(12.dp)
        ) {
            partWrapper.part.blocks.forEach {
                Text(it.text, color = if (fromAdmin) Color.Black else MaterialTheme.colors.onPrimary)
            }
        }
        partWrapper.failedMessage?.let {
            Text(stringResource(it), color = MaterialTheme.colors.error, style = MaterialTheme.typography.caption)
        }
    }
}

@Composable
private fun BottomBar(bottomBarUiState: BottomBarUiState) {
    when (val composerState = bottomBarUiState.composerState) {
        is ComposerState.TextInput -> Text(
            text = composerState.chatInputText.ifEmpty { stringResource(composerState.placeHolder) },
            color = if (composerState.chatInputText.isEmpty()) Color.Gray else Color.Unspecified,
            modifier = Modifier.fillMaxWidth().padding(8.dp).border(1.dp, Color.LightGray, RoundedCornerShape(20.dp)).padding(12.dp)
        )
    }
}

private fun StringProvider.text(): String = when (this) {
    is StringProvider.ActualString -> text
}
