/*
 * Shows the inbox as a paged list, connecting a NotificationsViewModel to a data-bound layout and
 * an InboxAdapter. Each page arrives through inboxItemsLive and is added to the adapter. Scrolling
 * near the end of the list asks the view model for the next page. refresh clears the adapter and
 * then resets the view model to the first page. One-shot events from the view model open a web
 * page or the reader detail screen, show an error dialog, or trigger a refresh.
 */
package com.weldetec.kahvefali.ui.inbox

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.databinding.InboxBinding
import com.weldetec.kahvefali.ui.WebActivity
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

class NotificationsActivity : BaseActivity() {
    private val viewModel by viewModels<NotificationsViewModel>()

    @Inject lateinit var preferenceStorage: PreferenceStorage
    @Inject lateinit var messageDialogDispatcher: MessageDialogDispatcher
    @Inject lateinit var analyticsHelper: AnalyticsHelper

    private lateinit var adapter: InboxAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<InboxBinding>(
            this,
            R.layout.activity_notifications
        ).apply {
            // Setting the lifecycle owner lets LiveData bound in the layout update the views while
            // the activity is active.
            lifecycleOwner = this@NotificationsActivity
            viewModel = this@NotificationsActivity.viewModel
        }

        binding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        // The adapter is created and attached only when the list has none, and the adapter field
        // must be set before the first page is delivered.
        if (binding.recyclerView.adapter == null) {
            adapter = InboxAdapter(viewModel)
            binding.recyclerView.adapter = adapter
        }

        // Each delivered page is added to the current items rather than replacing them, so the
        // list grows page by page; a null or empty page adds nothing.
        viewModel.inboxItemsLive.observe(this, {
            it.inboxItems?.let { items ->
                if (items.isNotEmpty()) {
                    adapter.addItems(items)
                }
            }
        })

        viewModel.serverMessageErrorLive.observe(this, EventObserver {
            // Falls back to the generic server error text when there is no server message or it
            // yields no localized string.
            val message = it?.localizedMessage?.localString(preferenceStorage)
                ?: getString(R.string.warning_server_error)
            messageDialogDispatcher.showMessage(this, message)
        })

        viewModel.openUrlLive.observe(this, EventObserver {
            startActivity(
                WebActivity.createIntent(
                    this@NotificationsActivity,
                    it
                )
            )
        })

        viewModel.openReaderLive.observe(this, EventObserver {
            startActivity(ReaderDetailActivity.INTENT_FACTORY.newIntent(this@NotificationsActivity, it))
        })

        viewModel.reloadEventLive.observe(this, EventObserver {
            refresh()
        })

        binding.swipeRefresh.setOnRefreshListener { onRefresh() }
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                loadMoreIfNeeded(recyclerView)
            }
        })
    }

    private fun onRefresh() {
        refresh()
    }

    private fun loadMoreIfNeeded(view: RecyclerView) {
        if (adapter.itemCount == 0) {
            return
        }

        // The cast requires the list to use a LinearLayoutManager; any other layout manager would
        // throw here.
        val layoutManager = view.layoutManager as LinearLayoutManager
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
        // Asks for more once the last visible row is within five rows of the end. For example,
        // with 20 items a last visible position of 15 or more loads the next page.
        if (lastVisiblePosition >= adapter.itemCount - 5) {
            viewModel.loadNextPage()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the screen reloads from the first page, so the list shows the current
        // inbox.
        refresh()
        analyticsHelper.logScreenView("Notifications")
    }

    fun refresh() {
        // The check avoids reading the adapter field before it is assigned. Clearing comes before
        // reset so the new first page is not added after old items.
        if (::adapter.isInitialized) {
            adapter.clearItems()
        }
        viewModel.reset()
    }

    //region OnClick Handlers
    private fun onNavigationClick(view: View) {
        // The toolbar's navigation icon acts like the system back action.
        onBackPressedDispatcher.onBackPressed()
    }
}
