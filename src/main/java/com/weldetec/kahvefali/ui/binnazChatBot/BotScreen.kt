/*
 * Draws the bot chat in Compose from BotViewModel's state flows and sends user actions back to it.
 * BotScreen collects each flow as state, so any emission recomposes the header, message list,
 * input or dialogs. The private composables below only draw what they are given and report taps
 * through lambdas. Back, dismiss and credit events go out to the caller's callbacks, and reader
 * taps go to the hosting activity.
 */
package com.weldetec.kahvefali.ui.binnazChatBot

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.bot.BotMessage
import com.weldetec.kahvefali.model.bot.BotMessageType
import com.weldetec.kahvefali.model.reader.BotReader

/**
 * The chat with the bot: its header (with the running paid session), the messages, the user's
 * input, the commercial-message permission asked before connecting and the connection-problem
 * dialog with the readers the bot suggests. Reader taps open a live reading through [BaseBotActivity].
 */
@Composable
fun BotScreen(onBackPress: () -> Unit, onCreditDecrease: () -> Unit, onDismissAsked: () -> Unit) {
    // viewModel() keeps the same BotViewModel across recompositions, scoped to the surrounding
    // ViewModelStoreOwner.
    val viewModel = viewModel<BotViewModel>()
    // The screen must run inside a BaseBotActivity. The cast throws ClassCastException for any
    // other context, including a wrapper around one.
    val activity = LocalContext.current as BaseBotActivity
    val botInit by viewModel.botInitFlow.collectAsState()
    val messages by viewModel.messagesFlow.collectAsState()
    val sync by viewModel.messageSyncFlow.collectAsState()
    val permission by viewModel.commercialPermissionFlow.collectAsState()
    val inputEnabled by viewModel.inputEnabledFlow.collectAsState()
    val paidSession by viewModel.paidSessionActiveFlow.collectAsState()
    val readersDialog by viewModel.readersDialogFlow.collectAsState()
    val listState = rememberLazyListState()
    // Reader taps from messages and from the connection dialog share this lambda, which passes the
    // view model's chatId as the bot id.
    val openReader = { reader: BotReader -> activity.openReader(reader.id, viewModel.chatId) }

    // Keyed on Unit, the permission check runs once when the screen enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) { viewModel.checkCommercialPermission() }
    // Re-runs whenever the message count or the sync state changes and scrolls to the newest
    // message. With no messages lastIndex would be -1, so the scroll is skipped.
    LaunchedEffect(messages.size, sync) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex)
    }
    // System back goes to the same onBackPress as the header's arrow.
    BackHandler(onBack = onBackPress)

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBackPress) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
            Column(Modifier.weight(1f)) {
                Text(botInit.botInfo.name, style = MaterialTheme.typography.titleMedium)
                // The credit flows are collected only while a paid session runs; their collection
                // stops when this branch leaves composition.
                if (paidSession) {
                    val credit by viewModel.userCreditFlow.collectAsState()
                    val spent by viewModel.spentCreditFlow.collectAsState()
                    val duration by viewModel.durationTextFlow.collectAsState()
                    // The format string takes credit, spent credit and duration, in that order.
                    Text(stringResource(R.string.binnaz_bot_credits, credit, spent, duration))
                }
            }
            // The share button appears only when the bot gives a non-blank URL. The shared text is
            // the title, one space and the URL.
            if (botInit.shareUrl.isNotBlank()) IconButton({
                val share = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "${botInit.shareUrlTitle} ${botInit.shareUrl}")
                activity.startActivity(Intent.createChooser(share, null))
            }) { Icon(Icons.Default.Share, stringResource(R.string.binnaz_bot_share)) }
        }
        // weight(1f) gives the list all the height left between the header row and the input,
        // which keeps the input at the bottom.
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(), listState, PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Items have no keys, so they are identified by their position.
            items(messages) { message ->
                BotMessageItem(message, viewModel::sendMonetizationStart, onCreditDecrease, openReader)
            }
        }
        // The input trims and clears its own text; the view model receives only the trimmed
        // string.
        BotInput(inputEnabled, viewModel::sendMessage)
    }

    // Drawn over the chat for as long as the permission flow is false. Accepting goes to the view
    // model, and dismissing goes to the caller.
    if (!permission) {
        BotDialog(stringResource(R.string.binnaz_bot_permission_title), stringResource(R.string.binnaz_bot_permission_text),
            stringResource(R.string.binnaz_bot_permission_accept), viewModel::userAcceptedCommercialCommunicationPermission,
            onDismissAsked)
    }
    // A non-null value shows the problem dialog. The server's title and text win over the built-in
    // strings. The close button and dismissal both go to onDismissAsked, so closing the dialog is
    // left to the caller.
    readersDialog?.let { problem ->
        BotDialog(problem.endingTitle ?: stringResource(R.string.binnaz_bot_connection_problem),
            problem.endingDescription ?: stringResource(R.string.binnaz_bot_connection_problem_text),
            stringResource(R.string.binnaz_bot_close), onDismissAsked, onDismissAsked) {
            // Here the readers stack in the dialog's column, unlike the horizontal row used in bot
            // messages.
            problem.readers.forEach { ReaderCard(it, openReader) }
        }
    }
}

/** One message of the chat, drawn by its type. */
@Composable
private fun BotMessageItem(
    message: BotMessage,
    onStartMonetization: () -> Unit,
    onCreditDecrease: () -> Unit,
    onReader: (BotReader) -> Unit
) {
    // Each message type maps to one drawing; a new BotMessageType needs a branch here.
    when (message.type) {
        // A user message with null text draws an empty bubble.
        BotMessageType.USER_MESSAGE -> Bubble(message.text.orEmpty(), mine = true)
        // A bot message may hold text, readers or both, and each part is drawn only when present.
        BotMessageType.BOT_MESSAGE -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            message.text?.let { Bubble(it, mine = false) }
            message.readers?.let { readers ->
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(readers) { ReaderCard(it, onReader) }
                }
            }
        }
        BotMessageType.SYSTEM_MESSAGE -> Text(
            message.text.orEmpty(), Modifier.fillMaxWidth(), textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
        // The start prompt calls the view model, while both credit messages go to the caller's
        // onCreditDecrease.
        BotMessageType.ASK_TO_START_MONETIZATION -> ActionCard(message, onStartMonetization)
        BotMessageType.CREDIT_DECREASING, BotMessageType.CREDIT_END -> ActionCard(message, onCreditDecrease)
        // The typing indicator is a bot-side bubble with a fixed string; the message's own text is
        // ignored.
        BotMessageType.TYPING -> Bubble(stringResource(R.string.binnaz_bot_typing), mine = false)
    }
}

/**
 * Puts the user's messages at the end in the primary color and the bot's messages at the start in
 * surfaceVariant.
 */
@Composable
private fun Bubble(text: String, mine: Boolean) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = if (mine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant
        ) { Text(text, Modifier.padding(12.dp)) }
    }
}

/** A monetization message: its title, description and a button running [onClick]. */
@Composable
private fun ActionCard(message: BotMessage, onClick: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Every part is optional. The description is shown in preference to the text, so at
            // most one of the two appears.
            message.title?.let { Text(it, style = MaterialTheme.typography.titleSmall) }
            (message.description ?: message.text)?.let { Text(it) }
            // Without buttonText no button is drawn, and the card then gives no way to run
            // onClick.
            message.buttonText?.let { Button(onClick, Modifier.fillMaxWidth()) { Text(it) } }
        }
    }
}

/**
 * A clickable card, 200 dp wide so that several fit side by side in a message's reader row.
 */
@Composable
private fun ReaderCard(reader: BotReader, onClick: (BotReader) -> Unit) {
    Card({ onClick(reader) }, Modifier.width(200.dp)) {
        Column(Modifier.padding(12.dp)) {
            Text(reader.name, style = MaterialTheme.typography.titleSmall)
            // A reader without a credit value shows 0.
            Text(stringResource(R.string.binnaz_bot_reader_info, reader.rating, reader.credit ?: 0))
            // Tags are joined with commas, and the line is left out when the tags are null or
            // empty.
            reader.tags?.takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(), style = MaterialTheme.typography.bodySmall) }
        }
    }
}

@Composable
private fun BotInput(enabled: Boolean, onSend: (String) -> Unit) {
    // The typed text lives only in this composable's remembered state.
    var text by remember { mutableStateOf("") }
    Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            text, { text = it }, Modifier.weight(1f), enabled,
            placeholder = { Text(stringResource(R.string.binnaz_bot_type_message)) }
        )
        // Sends the trimmed text and then clears the field, so " hi " goes out as "hi". The button
        // stays disabled for blank text, so whitespace alone is never sent.
        IconButton({ onSend(text.trim()); text = "" }, enabled = enabled && text.isNotBlank()) {
            Icon(Icons.AutoMirrored.Filled.Send, stringResource(R.string.binnaz_bot_send))
        }
    }
}

/** A dialog with a title, a text, optional [content] and one button; dismissing runs [onDismiss]. */
@Composable
private fun BotDialog(
    title: String,
    text: String,
    button: String,
    onButton: () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit = {}
) {
    // The dialog stays on screen while the caller keeps composing it. Back or an outside tap runs
    // onDismiss, the button runs onButton, and neither one closes the dialog by itself.
    Dialog(onDismissRequest = onDismiss) {
        Card {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Text(text)
                content()
                Button(onButton, Modifier.fillMaxWidth()) { Text(button) }
            }
        }
    }
}
