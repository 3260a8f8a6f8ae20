/*
 * Hosts a chat bot screen built in Compose inside a layout view, taking the bot id from the
 * "bot_id" extra and setting it as the view model's chatId. The composition collects two view
 * model flows: socketConnectingFlow drives a loading overlay and notEnoughCreditFlow shows an
 * out-of-credit dialog. BotScreen's back, credit-decrease and dismiss callbacks either pop the
 * fragment back stack, disconnect and open the shop, or raise a leave-chat confirmation kept in
 * local state. The shop fragment replaces bot_container and is added to the back stack, so a later
 * back press pops it and asks the view model to restart the socket. Choosing a reader opens
 * LiveActivity.
 */
package com.weldetec.kahvefali.ui.binnazChatBot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel as hiltViewModel
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.bot.BotMessageType
import com.weldetec.kahvefali.theme.AppTheme
import com.weldetec.kahvefali.ui.common.LoadingOverlay
import com.weldetec.kahvefali.ui.compose_widget.ConfirmationDialog
import com.weldetec.kahvefali.ui.compose_widget.MessageDialog
import com.weldetec.kahvefali.ui.reading.live.LiveActivity
import com.weldetec.kahvefali.ui.shop.ShopFragment
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class BotActivity: BaseBotActivity() {

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    companion object Launcher {
        /**
         * The id is stored under "bot_id"; onCreate reads it back and uses -1 when the extra is
         * missing.
         */
        fun createIntent(context: Context, botId: Int): Intent {
            return Intent(context, BotActivity::class.java).apply {
                putExtra("bot_id", botId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bot)

        analyticsHelper.trackScreen("fortuneapp bot")

        // A launch without the extra gives -1, which is handed to the view model unchanged.
        val botId = intent.getIntExtra("bot_id", -1)

        findViewById<ComposeView>(R.id.compose_view).setContent {

            // Remembered across recompositions; a back press with an empty back stack or
            // onDismissAsked sets it, and only the dialog's negative button clears it.
            val showExit = remember {
                mutableStateOf(false)
            }

            AppTheme {

                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {

                    // chatId is assigned again each time this block recomposes, not only once.
                    val viewModel = hiltViewModel<BotViewModel>().apply {
                        chatId = botId
                    }

                    // collectAsState recomposes this block whenever these flows emit, switching
                    // the overlay and the credit dialog on or off.
                    val isLoading = viewModel.socketConnectingFlow.collectAsState()

                    val isCreditEmpty = viewModel.notEnoughCreditFlow.collectAsState()

                    // With the shop on the back stack, back closes it and asks the view model to
                    // restart the socket that was disconnected before the shop opened; otherwise
                    // back only opens the exit confirmation and does not finish the activity.
                    fun onBackPressed() {
                        if (supportFragmentManager.backStackEntryCount > 0) {
                            supportFragmentManager.popBackStack()
                            viewModel.restartSocketIfNeeded()
                        } else {
                            showExit.value = true
                        }
                    }

                    // Clears the CREDIT_DECREASING messages, disconnects the socket and resets
                    // monetization state before the shop opens over the chat.
                    fun onCreditDecrease() {
                        viewModel.run {
                            removeMessagesOfType(type = BotMessageType.CREDIT_DECREASING)

                            disconnectSocket()

                            resetMonetizationState()
                        }

                        showShopFragment()
                    }

                    fun onDismissAsked() {
                        showExit.value = true
                    }

                    BotScreen(
                        onBackPress = ::onBackPressed,
                        onCreditDecrease = ::onCreditDecrease,
                        onDismissAsked = ::onDismissAsked
                    )

                    // Shown while notEnoughCreditFlow is true; dismissing finishes the
                    // activity, while the action disconnects and opens the shop.
                    if (isCreditEmpty.value) {
                        val title = stringResource(R.string.binnaz_bot_not_enough_credit)
                        val description = stringResource(R.string.binnaz_bot_buy_credit)
                        val image = painterResource(R.drawable.sad_emoji)

                        MessageDialog(
                            title = title,
                            description = description,
                            image = image,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 20.dp),
                            onDismiss = {
                                finish()
                            },
                            onConfirm = {
                                viewModel.run {
                                    // Same disconnect and reset as onCreditDecrease, except that
                                    // CREDIT_DECREASING messages are left in place.
                                    disconnectSocket()
                                    resetMonetizationState()
                                }

                                showShopFragment()
                            }
                        )
                    }

                    // The positive button finishes the activity; the negative one only clears the
                    // flag, and the next recomposition removes the dialog.
                    if (showExit.value) {
                        val title    = stringResource(R.string.binnaz_bot_end_call_question)
                        val positive = stringResource(R.string.binnaz_bot_leave_the_chat)
                        val negative = stringResource(R.string.binnaz_bot_keep_chatting)

                        ConfirmationDialog(
                            title = title,
                            positive = positive,
                            negative = negative,
                            onPositive = { finish() },
                            onNegative = {
                                showExit.value = false
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 16.dp)
                        )
                    }

                    // Visible while socketConnectingFlow holds true.
                    LoadingOverlay(
                        showLoading = isLoading.value
                    )
                }
            }
        }
    }

    fun showShopFragment() {
        // replace swaps whatever bot_container holds for a new ShopFragment with fade animations,
        // and addToBackStack(null) is what lets popBackStack in onBackPressed bring the chat back.
        supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
            .addToBackStack(null)
            .replace(R.id.bot_container, ShopFragment.createInstance(true))
            .commit()
    }

    /**
     * Hands the reader id to LiveActivity, with this chat bot's id passed as
     * navigatedFromChatBotId.
     */
    override fun openReader(readerId: Int, chatBotId: Int) =
        startActivity(LiveActivity.createIntent(this, readerId, navigatedFromChatBotId = chatBotId))
}
