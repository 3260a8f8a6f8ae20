/*
 * Shows the user's credit transactions in a list fed by the view model's credit history stream,
 * and switches to an empty layout when that list is empty. A server error opens a message dialog
 * whose callback closes the screen. The action button closes the screen with RESULT_OK so the
 * caller can react, while toolbar navigation closes it without setting a result.
 */
package com.weldetec.kahvefali.ui.profile.transactions

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityTransactionHistoryBinding
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

class TransactionsActivity : BaseActivity() {

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    private val viewModel by viewModels<TransactionHistoryViewModel>()

    private lateinit var binding: ActivityTransactionHistoryBinding
    private var adapter: TransactionHistoryAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_transaction_history)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.viewModel = viewModel
        // Lets LiveData expressions in the layout observe with this activity's lifecycle.
        binding.lifecycleOwner = this

        viewModel.errorEvent.observe(this, EventObserver {
            messageDialogDispatcher.show(this, getString(R.string.warning_server_error)) {
                finish()
            }
        })

        viewModel.creditHistory.observe(this, EventObserver {
            // The adapter is created only on the first delivered list, so later lists reuse it.
            if (adapter == null) {
                adapter = TransactionHistoryAdapter(context = this)
                binding.recyclerView.adapter = adapter
            }

            // An empty list is never submitted, so the adapter keeps what it last showed and only
            // the visibility changes; for example, an empty list hides contentLayout and shows
            // emptyLayout.
            if (it.isNotEmpty()) {
                adapter?.submitList(it)
            }
            setListVisible(it.isNotEmpty())
        })

        binding.actionButton.setOnClickListener {
            setResult(RESULT_OK, Intent())
            finish()

        }

    }

    private fun setListVisible(visible: Boolean) {
        if (visible) {
            binding.emptyLayout.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
        } else {
            binding.emptyLayout.visibility = View.VISIBLE
            binding.contentLayout.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so returning to this screen records the event again.
        analyticsHelper.trackEvent("Banned User")
    }
}
