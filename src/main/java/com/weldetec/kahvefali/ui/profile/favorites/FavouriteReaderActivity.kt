/*
 * Screen listing the user's favorite readers, driven by FavoriteViewModel's LiveData. An error
 * event shows a server-error dialog that closes the screen. A list event builds the adapter on
 * first delivery, fills it when the list is non-empty, and toggles the empty view. Tapping a
 * reader opens its detail screen, and the done button returns RESULT_OK to the caller.
 */
package com.weldetec.kahvefali.ui.profile.favorites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityFavouriteReaderBinding
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class FavouriteReaderActivity : BaseActivity() {

    private val viewModel: FavoriteViewModel by viewModels()
    private lateinit var binding: ActivityFavouriteReaderBinding

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher
    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    /**
     * Stays null until the first list event arrives.
     */
    private var adapter: FavReaderAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_favourite_reader)
        binding.toolbar.setNavigationOnClickListener {
            onBackClicked()
        }
        binding.viewModel = viewModel
        // Without a lifecycle owner, LiveData used in the layout's binding expressions would not
        // update the views.
        binding.lifecycleOwner = this
        with(viewModel) {

            errorEvent.observe(this@FavouriteReaderActivity, EventObserver {
                messageDialogDispatcher.show(
                    this@FavouriteReaderActivity,
                    getString(R.string.warning_server_error)
                ) {
                    // Closing the dialog ends the screen, because there is nothing to show without
                    // the list.
                    finish()
                }
            })
            favReaders.observe(this@FavouriteReaderActivity, EventObserver {
                // Creates one adapter for the activity's lifetime, so later events only update its
                // items.
                if (adapter == null) {
                    adapter = FavReaderAdapter(
                        this@FavouriteReaderActivity
                    ) { readerId, type ->
                        readerId?.let {
                            startActivity(
                                ReaderDetailActivity.createIntent(
                                    this@FavouriteReaderActivity,
                                    readerId,
                                    type
                                )
                            )
                        } ?: Unit
                    }
                    binding.recyclerView.adapter = adapter
                }
                // An empty list skips updateItems, so any items shown earlier stay in the adapter.
                if (it.isNotEmpty()) {
                    adapter?.updateItems(it)
                }
                // For example, three readers pass true and hide the empty view, while an empty
                // list passes false and shows it.
                applyEmptyState(it.isNotEmpty())
            })
        }
        binding.doneButton.setOnClickListener {
            onDoneClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a reader's detail screen counts as another
        // view.
        analyticsHelper.trackScreen("Favorite Readers")
    }

    private fun onBackClicked() {
        // Going through the dispatcher lets any registered back callbacks run before the default
        // behavior.
        onBackPressedDispatcher.onBackPressed()
    }


    private fun onDoneClicked() {
        // The intent carries no extras, so the caller learns only that the user finished with
        // done.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    // The empty-state view is hidden while the list has items
    private fun applyEmptyState(isShow: Boolean) {
        if (isShow) binding.emptyView.visibility = View.GONE
        else binding.emptyView.visibility = View.VISIBLE
    }
}
