/*
 * Shows the user's favourite readers in a list and opens a reader's detail screen when one is
 * chosen. onCreate builds the header, title and list views and creates the adapter, which must
 * exist before onResume calls loadMainView; Android always runs onCreate first. Each resume
 * refetches the list through the use case, sorts it and hands it to the adapter, then records a
 * screen view. The adapter calls back into openReaderDetail through its Listener interface.
 */
package com.weldetec.kahvefali.ui.profile.favorites

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.ListView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.profile.FavReader
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.data.config.ConfigStore
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.FontProvider
import com.weldetec.kahvefali.widget.ViewConstraints
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.LabelView
import com.weldetec.kahvefali.widget.LoadingIndicatorHolder
import com.weldetec.kahvefali.widget.StyledListView
import com.weldetec.kahvefali.ui.common.AppBaseActivity
import com.weldetec.kahvefali.domain.user.GetFavReadersUseCase
import javax.inject.Inject

@AndroidEntryPoint
class FavoriteReadersActivity : AppBaseActivity(), FavReaderListAdapter.Listener {

    /**
     * Replaced by a new list on each successful load, so the adapter learns of the new items only
     * through updateItems.
     */
    var favReaders: ArrayList<FavReader> = ArrayList()
    /**
     * After a load it refers to the same list as favReaders.
     */
    private var loadedFavReaders: ArrayList<FavReader>? = null
    @Inject
    lateinit var getFavReadersUseCase: GetFavReadersUseCase
    @Inject
    lateinit var remoteConfigDataSource: ConfigStore

    private lateinit var viewList: ListView
    private lateinit var listAdapter: FavReaderListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * Reloading here rather than in onCreate refreshes the list each time the screen returns to
     * the foreground, e.g. after the detail screen is closed.
     */
    override fun onResume() {
        super.onResume()

        loadMainView()
        analyticsTracker.trackScreen("Favorite Readers")
    }

    private fun loadMainView() {
        lifecycleScope.launch {
            LoadingIndicatorHolder.getInstance().show(this@FavoriteReadersActivity)
            // When getData gives null, the list and adapter keep their previous items.
            val res = getFavReadersUseCase.execute(Unit).getData()
            res?.let {
                favReaders = ArrayList()
                loadedFavReaders = ArrayList()
                // Sorted by turkishName in descending order, so names A, B and C appear as C, B,
                // A.
                favReaders.addAll(ArrayList(res.sortedByDescending { it.turkishName }))
                listAdapter.updateItems(favReaders)
                loadedFavReaders = favReaders
            }
            // Hidden only after the update, so the indicator covers the whole fetch.
            LoadingIndicatorHolder.getInstance().hide()
        }
    }

    override fun initViews() {
        super.initViews()
        setHeader(ContainerView(this, ContextCompat.getColor(this, R.color.white), contentContainer))
        ViewConstraints(headerLayout).apply {
            parent = contentContainer
            alignTop(contentContainer, top)
            alignBottom(contentContainer, bottom)
            alignStart(contentContainer, start)
            padding = ContainerView.defaultPadding
            spacing = ContainerView.defaultSpacing
            attach(contentContainer)
        }

        setTitleLabel(
            LabelView(
                this,
                R.string.title_favorite_readers,
                FontProvider.getTypeface(this),
                16f,
                ContextCompat.getColor(this, R.color.dark_blue),
                Gravity.CENTER,
                headerLayout
            )
        )

        ViewConstraints(titleLabel).apply {
            parent = headerLayout
            alignTop(headerLayout, top)
            alignBottom(headerLayout, bottom)
            alignStart(headerLayout, start)
            padding = ContainerView.defaultPadding
            attach(headerLayout)
        }

        setupActions()

        // The adapter starts with the empty favReaders list; items arrive later from loadMainView.
        listAdapter = FavReaderListAdapter(this, favReaders, this, remoteConfigDataSource)
        viewList = StyledListView(this, listAdapter, contentContainer).apply {
            divider = ColorDrawable(Color.TRANSPARENT)
            dividerHeight = DimensUtil.dpToPx(10)
            setPadding(0, DimensUtil.dpToPx(10), 0, 0)
        }
        ViewConstraints(viewList).apply {
            parent = contentContainer
            padding = startPadding
            alignCenter(contentContainer, top, padding = ContainerView.defaultPadding)
            fillHorizontal(contentContainer, end)
            centerInParent(contentContainer)
            attach(contentContainer)
        }
    }

    /**
     * Passes the reader's id and readingTypeKey to the detail screen's intent.
     */
    override fun openReaderDetail(favReader: FavReader) {
        startActivity(
            ReaderDetailActivity.createIntent(
                this,
                favReader.id,
                favReader.readingTypeKey
            )
        )
    }
}
