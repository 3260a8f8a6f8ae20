/*
 * Shows the readers the user has blocked, lets them unblock one from a popup menu opened at the
 * touched spot, and returns an OK result when the save button is tapped. The view model drives the
 * screen through Event-wrapped LiveData. The first list event creates the adapter, and each list
 * event fills it. An unblock confirmation removes that reader's row. A load failure shows a
 * server-error dialog whose callback finishes the activity.
 */
package com.weldetec.kahvefali.ui.profile.blocked

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityBlockedReaderBinding
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject
import kotlin.math.roundToInt

class BlockedReaderActivity : BaseActivity() {

    private val viewModel by viewModels<BlockedReaderViewModel>()

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    private lateinit var binding: ActivityBlockedReaderBinding
    private var adapter: BlockedReaderAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_blocked_reader)

        binding.goBack.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        viewModel.errorLiveData.observe(this, EventObserver {
            // finish() is passed as the dialog's callback, so the screen closes from there instead
            // of staying open with no data.
            messageDialogDispatcher.show(this, getString(R.string.warning_server_error)) { finish() }
        })

        viewModel.bannedReadersLiveData.observe(this, EventObserver {
            // The adapter is built only on the first list event, and later events reuse it, so the
            // click handler and RecyclerView wiring are set up once.
            if (adapter == null) {
                adapter = BlockedReaderAdapter(this) { x, y, view, readerId ->
                    // Move the popup anchor to the touched position before showing the menu
                    val anchor = view.findViewById<View>(R.id.popup_click_position)
                    val anchorMargins = anchor.layoutParams as ViewGroup.MarginLayoutParams
                    anchorMargins.marginStart = x.roundToInt()
                    anchorMargins.topMargin = y.roundToInt()
                    anchor.layoutParams = anchorMargins
                    PopupMenu(this, anchor).apply {
                        menuInflater.inflate(R.menu.unblock_reader_menu, menu)
                        setOnMenuItemClickListener {
                            // With a null reader id the tap does nothing, but the click is still
                            // consumed.
                            readerId?.let { id ->
                                viewModel.unblockReader(id)
                            }
                            return@setOnMenuItemClickListener true
                        }
                        show()
                    }
                }
                binding.bannedReaders.setAdapter(adapter!!)
            }
            // An empty list is never submitted, so the adapter keeps whatever rows it already had;
            // the empty-state text below still follows the new list.
            if (it.isNotEmpty()) {
                adapter!!.submitList(it)
            }
            setEmptyVisible(it.isNotEmpty())
        })

        viewModel.unblockLiveData.observe(this, EventObserver {
            onReaderUnblocked(it)
        })

        binding.saveTextButton.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from the background logs the event again.
        analyticsHelper.logEvent("Banned User")
    }

    /**
     * The argument means "the list has rows": true hides the empty-list text and false shows it,
     * which is the reverse of what the name suggests.
     */
    private fun setEmptyVisible(isVisible: Boolean) {
        binding.errorText.visibility = if (isVisible) View.GONE else View.VISIBLE
    }

    private fun onReaderUnblocked(readerId: Int) {
        // An unblock can only start from a row's popup menu, so the adapter already exists by the
        // time this runs.
        adapter!!.removeReader(readerId)
        // The count is read after the removal, so unblocking the last remaining reader (1 row to
        // 0) brings up the empty-list text.
        setEmptyVisible(adapter!!.itemCount > 0)
    }
}
