/*
 * Lets the user filter a list of readers by typing and opens a reader's detail screen when one is
 * chosen. onCreate reads the optional reading type from the intent, binds the layout to the view
 * model and passes the field's text to viewModel.search on each change. onPostCreate observes the
 * view model's results, which replace the adapter's items and toggle the empty view, and its error
 * event, which shows a dialog that closes the screen. The reading type is only passed on to the
 * detail screen, falling back to ALLOF when absent.
 */
package com.weldetec.kahvefali.ui.reader.search

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityReaderSearchBinding
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.util.buildShapeAppearanceModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ReaderSearchActivity : BaseActivity() {
    private lateinit var binding: ActivityReaderSearchBinding

    private lateinit var adapter: ReaderSearchAdapter

    private val viewModel: ReaderSearchViewModel by viewModels()

    /**
     * Stays null when the intent has no usable extra; startReaderDetail supplies the fallback.
     */
    private var readingType: ReadingType.ReadingTypeKey? = null

    @Inject lateinit var messageDialogDispatcher: MessageDialogDispatcher
    @Inject lateinit var analyticsHelper: AnalyticsHelper

    companion object {
        /**
         * The extra key "READING_TYPE" must match the key read in onCreate, or the reading type is
         * lost and the detail screen gets ALLOF.
         */
        fun createIntent(context: Context, readingType: ReadingType.ReadingTypeKey?): Intent =
            Intent(context, ReaderSearchActivity::class.java).apply {
                putExtra("READING_TYPE", readingType)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // API 33 and above use the typed lookup; older versions use the untyped one with a safe
        // cast, so a missing or differently typed extra leaves readingType null in both branches.
        readingType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("READING_TYPE", ReadingType.ReadingTypeKey::class.java)
        } else {
            intent.getSerializableExtra("READING_TYPE") as? ReadingType.ReadingTypeKey
        }

        binding = DataBindingUtil.setContentView<ActivityReaderSearchBinding>(this, R.layout.activity_reader_search).apply {
            // Setting the lifecycle owner lets LiveData bound in the layout update while this
            // activity is active.
            lifecycleOwner = this@ReaderSearchActivity
            viewModel = this@ReaderSearchActivity.viewModel

            toolbar.setNavigationOnClickListener { finish() }
            with(cv) {
                shapeAppearanceModel = buildShapeAppearanceModel(this, 0f, 0f, 0f, 0f)
            }
        }

        // The adapter is given startReaderDetail as its callback, so choosing an item hands that
        // reader's id to it.
        adapter = ReaderSearchAdapter(this@ReaderSearchActivity::startReaderDetail)
        binding.recyclerView.adapter = adapter

        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // The whole current text is sent on every change, so each search filters the full
            // reader list rather than the previous results.
            override fun onTextChanged(query: CharSequence?, p1: Int, p2: Int, p3: Int) {
                viewModel.search(query.toString())
            }
        })
    }

    override fun onResume() {
        super.onResume()
        analyticsHelper.trackScreen("Reader Search")
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Finishing on the primary button closes a screen whose reader list could not be loaded.
        viewModel.errorEvent.observe(this, EventObserver {
            messageDialogDispatcher.show(
                this@ReaderSearchActivity,
                message = getString(R.string.warning_server_error),
                onPrimaryButtonClick = { finish() }
            )
        })

        // Each result list replaces the adapter's items; an empty list, such as a query that
        // matches no name, shows the empty view instead.
        viewModel.searchResults.observe(this, EventObserver {
            adapter.setItems(it)

            applyEmptyState(it.isNotEmpty())
        })
    }

    private fun applyEmptyState(hasItems: Boolean) {
        binding.viewEmpty.visibility = if (hasItems) View.GONE else View.VISIBLE
    }

    private fun startReaderDetail(readerId: Int) {
        val intent = 
            ReaderDetailActivity
                .createIntent(this, readerId, readingType ?: ReadingType.ReadingTypeKey.ALLOF)
        startActivity(intent)
    }
}
