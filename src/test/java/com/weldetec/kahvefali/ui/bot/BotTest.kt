/*
 * Drives the chat bot screen end to end under Robolectric against the test server. Each test signs
 * a user in and launches one of two activities: the real BotActivity, or BotHostActivity, which
 * records reader and shop openings instead of navigating. The Compose UI is read through its
 * semantics tree, not a Compose test rule. start() registers every new compose root through
 * ViewRootForTest.onViewCreatedCallback and pauses the Choreographer, so frames run only when
 * node() moves the main looper clock forward. awaitShown, click and send are all built on node().
 * close() must destroy the activity and clear the static callback after every test.
 */
package com.weldetec.kahvefali.ui.bot

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.viewModel
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.BotArea
import com.weldetec.kahvefali.theme.AppTheme
import com.weldetec.kahvefali.ui.binnazChatBot.BaseBotActivity
import com.weldetec.kahvefali.ui.binnazChatBot.BotActivity
import com.weldetec.kahvefali.ui.binnazChatBot.BotScreen
import com.weldetec.kahvefali.ui.binnazChatBot.BotViewModel
import com.weldetec.kahvefali.ui.common.LoadingOverlay
import com.weldetec.kahvefali.ui.compose_widget.ConfirmationDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Hosts BotScreen with the leave-chat confirmation as BotActivity does; records what it would open. */
class BotHostActivity : BaseBotActivity() {
    /**
     * Every readerId passed to openReader, in call order; the lost-connection test expects exactly
     * one entry.
     */
    val readersOpened = mutableListOf<Int>()
    /**
     * Counts calls of BotScreen's second callback, which the paid session test reaches through
     * "Buy credits".
     */
    var shopOpened = 0
    /**
     * Assigned during composition; tests read it only after start() has waited for the bot's first
     * question, so it is set by then.
     */
    lateinit var viewModel: BotViewModel

    /**
     * Records the reader instead of starting anything; chatBotId is ignored.
     */
    override fun openReader(readerId: Int, chatBotId: Int) {
        readersOpened += readerId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so everything created there already uses this theme.
        setTheme(R.style.Theme_Binnaz)
        super.onCreate(savedInstanceState)
        // Shared by BotScreen's first and third callbacks and by the dialog's dismiss action; true
        // while the leave confirmation is on screen.
        val showExit = mutableStateOf(false)
        setContent {
            AppTheme {
                // viewModel() is scoped to this activity, so recomposition returns the same
                // instance; chatId comes from the "bot_id" extra, or -1 without one.
                viewModel = viewModel<BotViewModel>().apply { chatId = intent.getIntExtra("bot_id", -1) }
                BotScreen({ showExit.value = true }, { shopOpened++ }, { showExit.value = true })
                // Confirming calls finish(); dismissing only hides the dialog again.
                if (showExit.value) ConfirmationDialog("Leave?", "Leave the chat", "Keep chatting", ::finish, { showExit.value = false })
                LoadingOverlay(viewModel.socketConnectingFlow.collectAsState().value)
            }
        }
    }
}

class BotTest : AppTestBase() {
    /**
     * Each compose root created during this test, added by the callback set in start(); nodes()
     * skips roots whose view is no longer attached.
     */
    private val roots = mutableListOf<ViewRootForTest>()
    /**
     * Kept so close() can destroy whichever activity start() built, host or real.
     */
    private lateinit var controller: ActivityController<out BaseBotActivity>

    /** Ends the screen and runs its last frame: the Choreographer outlives the test. */
    @After
    fun close() {
        controller.destroy()
        // The callback is static, so leaving it set would keep adding later roots to this
        // instance's list.
        ViewRootForTest.onViewCreatedCallback = null
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Opens bot [botId] in BotHostActivity with a "bot_id" extra, so navigation is recorded rather
     * than performed.
     */
    private fun open(botId: Int, credit: Int = 0) = start(BotHostActivity::class.java, Intent().putExtra("bot_id", botId), credit)

    /** Opens [screen], signed in with [credit] credits, once the user has allowed and started the chat. */
    private fun <T : BaseBotActivity> start(screen: Class<T>, intent: Intent, credit: Int = 0): T {
        // The server account gets a fixed token and the given credit balance; storing the same
        // token locally makes the app's requests act as this user.
        server.newUser("a@b.c", "pw", "Ayla").apply { token = "token"; this.credit = credit }
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
        // Must be set before buildActivity so the activity's first compose root is captured.
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        // Frames run only as the clock moves: the connecting indicator animates without end.
        ShadowChoreographer.setPaused(true)
        val started = Robolectric.buildActivity(screen, intent).setup()
        controller = started
        // The consent step must be passed first; the returned activity already shows the bot's
        // opening question.
        return started.get().also {
            click("Allow and start")
            awaitShown("What would you like to ask?")
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(): List<SemanticsNode> {
        // Depth-first preorder, so later entries are deeper or later on screen; node() takes the
        // last match, e.g. the newest chat bubble.
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        // Layout is brought up to date first so the semantics reflect the latest state.
        return roots.filter { it.view.isAttachedToWindow }.onEach { it.measureAndLayoutForTest() }.flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    /**
     * Text entries joined with ", ", then any editable text; a node with neither gives "", and a
     * field holding "Hi" gives "Hi".
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString() +
        (config.getOrNull(SemanticsProperties.EditableText) ?: "")

    /**
     * Enabled means the node lacks the Disabled property.
     */
    private fun SemanticsNode.enabled() = SemanticsProperties.Disabled !in config

    /** The last node matching [match], once the screen shows one (frames run meanwhile). */
    private fun node(match: (SemanticsNode) -> Boolean): SemanticsNode {
        // Holds the match from the latest poll, since the awaited lambda can only return a
        // Boolean.
        var found: SemanticsNode? = null
        // A loaded machine can take a while over the socket's long polls.
        awaitUntil(timeoutMs = 30_000) {
            // Each poll moves the paused clock 20 ms; this is what lets frames and posted work
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            found = nodes().lastOrNull(match)
            found != null
        }
        return found!!
    }

    /**
     * Substring match, so a longer message that quotes the text also counts.
     */
    private fun awaitShown(text: String) = node { it.text().contains(text) }

    /**
     * Only clickable, enabled nodes qualify, so plain text with the same words is skipped; the
     * last such node is clicked.
     */
    private fun click(text: String) =
        node { it.text().contains(text) && SemanticsActions.OnClick in it.config && it.enabled() }.config[SemanticsActions.OnClick].action!!()

    private fun send(text: String) {
        // Types by invoking the SetText action on the last enabled editable node, not through key
        // events.
        node { SemanticsActions.SetText in it.config && it.enabled() }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        // The send button is found by a content description of exactly "Send".
        node { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Send") && it.enabled() }
            .config[SemanticsActions.OnClick].action!!()
    }

    @Test
    fun chatWithTheBotAndLeave() {
        // Uses the real BotActivity, built with its own createIntent for bot 1.
        val bot = start(BotActivity::class.java, BotActivity.createIntent(RuntimeEnvironment.getApplication(), 1))
        // Allowing and starting the chat set the user's commercialCommunication flag on the
        // server.
        assertEquals(true, server.users.values.first().commercialCommunication)
        send("Will I travel?")
        awaitShown("I see good news about \"Will I travel?\"")
        // Exact equality: the user's own bubble holds the question, not just the quoted reply.
        node { it.text() == "Will I travel?" }

        // Back opens the leave confirmation instead of closing the screen.
        bot.onBackPressedDispatcher.onBackPressed()
        click("Leave the chat")
        assertTrue(bot.isFinishing)
    }

    @Test
    fun lostConnectionShowsTheConnectionProblemWithReaders() {
        val host = open(1)
        // The server cuts this user's socket, which makes the screen show its connection problem
        // message.
        server.area<BotArea>().dropConnection(server.users.values.first())
        awaitShown("You can go on with one of our readers.")
        // Tapping the reader named in that message goes through openReader with reader 1.
        click("Ayşe Yıldız")
        assertEquals(listOf(1), host.readersOpened)
    }

    @Test
    fun paidSessionTakesCreditsUntilTheyRunLow() {
        // Bot 2 runs a paid session, so this test starts with 15 credits.
        val host = open(2, credit = 15)
        val user = server.users.values.first()
        send("Will I travel?")
        click("Start")
        send("Which reader?")
        awaitShown("Ayşe Yıldız")
        // Starting the session and asking one question left 5 of the 15 credits on the server.
        assertEquals(5, user.credit)
        click("Buy credits")
        assertEquals(1, host.shopOpened)
        send("And then?")
        awaitShown("Your credits ran out")
        // The question answered with the run-out message took no further credit.
        assertEquals(5, user.credit)
    }

    @Test
    fun startingThePaidSessionWithoutEnoughCreditsAsksToBuy() {
        // With only 5 credits, pressing Start raises notEnoughCreditFlow and takes nothing.
        val host = open(2, credit = 5)
        send("Will I travel?")
        click("Start")
        awaitUntil { host.viewModel.notEnoughCreditFlow.value }
        assertEquals(5, server.users.values.first().credit)
    }
}
