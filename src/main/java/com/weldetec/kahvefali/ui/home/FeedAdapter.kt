/*
 * Renders the home feed as a vertical list of sections, choosing each section's layout from its
 * type and the layout of its cards from each item's class. Every section that holds a list gets
 * its own inner ItemAdapter, built fresh on each bind, with a grid of two columns, a row, or a
 * column when the adapter is vertical. Banner sections add paging snaps and a dot indicator. Every
 * tap becomes a call on FeedViewModel: a deep link, a reader click, a get-reading request or a
 * chat room join. Replacing sections or bookmarkedIds redraws everything.
 */
package com.weldetec.kahvefali.ui.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemBannerIndicatorBinding
import com.weldetec.kahvefali.databinding.ItemFeedBannerBinding
import com.weldetec.kahvefali.databinding.ItemFeedChatRoomDetailedBinding
import com.weldetec.kahvefali.databinding.ItemFeedGridLayoutListBinding
import com.weldetec.kahvefali.databinding.ItemFeedGridTypeListItemBinding
import com.weldetec.kahvefali.databinding.ItemFeedHorizontalListBinding
import com.weldetec.kahvefali.databinding.ItemFeedImageListBinding
import com.weldetec.kahvefali.databinding.ItemFeedReaderDetailedBinding
import com.weldetec.kahvefali.databinding.ItemFeedSingleImageBinding
import com.weldetec.kahvefali.databinding.ItemHorizontalWithIndicatorBinding
import com.weldetec.kahvefali.model.api.FeedSection
import com.weldetec.kahvefali.model.api.FeedSection.SectionType
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.model.reading.ReadingType

/**
 * The feed's sections, each laid out by its type; taps go to [viewModel]. With [vertical], chat
 * rooms are listed in a column (the featured rooms) rather than in a row.
 */
@SuppressLint("NotifyDataSetChanged")
class FeedAdapter(private val viewModel: FeedViewModel, private val vertical: Boolean = false) :
    RecyclerView.Adapter<FeedAdapter.Holder>() {

    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Any new list, even an equal one, triggers a full redraw, and all inner adapters are rebuilt
     * on bind.
     */
    var sections: List<FeedSection<FeedSectionItem>> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** The ids of the readers shown as bookmarked. */
    var bookmarkedIds: Set<Int> = emptySet()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = sections.size

    /**
     * The view type is the layout resource id itself, so onCreateViewHolder can inflate it
     * directly. Every type not listed here, chat rooms and readers among them, uses the horizontal
     * list layout.
     */
    override fun getItemViewType(position: Int) = when (sections[position].type) {
        SectionType.BANNER_LIST_WITH_INDICATOR -> R.layout.item_horizontal_with_indicator
        SectionType.SINGLE_IMAGE -> R.layout.item_feed_single_image
        SectionType.GRID_TYPE_LIST -> R.layout.item_feed_grid_layout_list
        else -> R.layout.item_feed_horizontal_list
    }

    /**
     * DataBindingUtil picks the binding class from the layout, and onBindViewHolder tells the
     * kinds apart by that binding class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inflate(parent, viewType)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val section = sections[position]
        val context = holder.itemView.context
        when (val binding = holder.binding) {
            is ItemHorizontalWithIndicatorBinding -> bindBanners(binding, section)
            is ItemFeedSingleImageBinding -> {
                // Only the first item is used. If it is missing or of another class, item is null,
                // no image is loaded, and a tap posts a null link.
                val item = section.items.firstOrNull() as? FeedSectionItem.SingleImageItem
                load(binding.image, item?.image)
                binding.image.setOnClickListener { viewModel.postDeepLink(item?.deepLink) }
            }
            is ItemFeedGridLayoutListBinding ->
                bindList(binding.title, binding.more, binding.list, section, GridLayoutManager(context, 2))
            is ItemFeedHorizontalListBinding -> bindList(
                binding.title, binding.more, binding.list, section,
                LinearLayoutManager(context, if (vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, false)
            )
        }
    }

    private fun inflate(parent: ViewGroup, layout: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layout, parent, false))

    private fun load(view: ImageView, url: String?) {
        // Glide ties the request to the view, so a recycled view's older request is replaced by
        // the new one.
        Glide.with(view).load(url).into(view)
    }

    private fun bindList(
        title: TextView, more: TextView, list: RecyclerView,
        section: FeedSection<FeedSectionItem>, layoutManager: RecyclerView.LayoutManager
    ) {
        title.text = section.title
        more.visibility = if (section.more) View.VISIBLE else View.GONE
        more.setOnClickListener { viewModel.postDeepLink(section.deepLink) }
        list.layoutManager = layoutManager
        // Nested scrolling is off, so the inner list does not take scroll gestures from the outer
        // feed list.
        list.isNestedScrollingEnabled = false
        // A new ItemAdapter on every bind drops the previous section's cards from a recycled
        // holder.
        list.adapter = ItemAdapter(section)
    }

    /** A row of banners that snaps to one banner at a time, with a dot per banner under it. */
    private fun bindBanners(binding: ItemHorizontalWithIndicatorBinding, section: FeedSection<FeedSectionItem>) {
        val layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
        binding.banners.layoutManager = layoutManager
        binding.banners.adapter = ItemAdapter(section)
        // A recycled holder can already carry a snap helper, and PagerSnapHelper throws if an
        // OnFlingListener is already set. Attaching only when none exists keeps exactly one helper
        // per list.
        if (binding.banners.onFlingListener == null) PagerSnapHelper().attachToRecyclerView(binding.banners)
        // The dots are rebuilt for the bound section, one per item; with the flag true, each
        // inflated dot is added to the indicator at once.
        binding.indicator.removeAllViews()
        section.items.forEach { _ ->
            DataBindingUtil.inflate<ItemBannerIndicatorBinding>(
                LayoutInflater.from(binding.root.context), R.layout.item_banner_indicator, binding.indicator, true
            )
        }
        // Brightens the dot at current and dims the rest. With three banners, resting on position
        // 1 gives alphas 0.3, 1 and 0.3.
        val showCurrent = { current: Int ->
            for (i in 0 until binding.indicator.childCount) binding.indicator.getChildAt(i).alpha = if (i == current) 1f else 0.3f
        }
        showCurrent(0)
        // Removing the old listeners first keeps a recycled holder from piling up one listener per
        // bind, each with a stale layout manager.
        binding.banners.clearOnScrollListeners()
        binding.banners.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The dot changes only once scrolling stops, when the snap helper has settled on
                // one banner; the first visible position is that banner.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) showCurrent(layoutManager.findFirstVisibleItemPosition())
            }
        })
    }

    /** The cards of one section; a row of chat rooms ends with a card leading to all rooms. */
    private inner class ItemAdapter(private val section: FeedSection<FeedSectionItem>) : RecyclerView.Adapter<Holder>() {
        /**
         * Only a chat room section shown as a row gets the extra card; the vertical featured list
         * shows its rooms alone.
         */
        private val endCard = section.type == SectionType.CHAT_ROOM && !vertical

        /**
         * The end card sits past the last item: four rooms give five positions, and position 4 is
         * the end card.
         */
        override fun getItemCount() = section.items.size + if (endCard) 1 else 0

        /**
         * getOrNull returns null only for that extra position, which picks the end card layout;
         * every item class maps to its own layout, and both image classes share one.
         */
        override fun getItemViewType(position: Int) = when (section.items.getOrNull(position)) {
            null -> R.layout.item_list_ended_chat_room_detailed
            is FeedSectionItem.ReaderDetailedListItem -> R.layout.item_feed_reader_detailed
            is FeedSectionItem.ChatRoomItem ->
                if (vertical) R.layout.item_vertical_feed_chat_room_detailed else R.layout.item_feed_chat_room_detailed
            is FeedSectionItem.GridTypeListItem -> R.layout.item_feed_grid_type_list_item
            is FeedSectionItem.BannersListItem -> R.layout.item_feed_banner
            is FeedSectionItem.ImageListItem, is FeedSectionItem.SingleImageItem -> R.layout.item_feed_image_list
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inflate(parent, viewType)

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val binding = holder.binding
            val context = binding.root.context
            when (val item = section.items.getOrNull(position)) {
                // The end card has no data of its own; its tap always opens the all-rooms link.
                null -> binding.root.setOnClickListener { viewModel.postDeepLink(ALL_CHAT_ROOMS) }
                is FeedSectionItem.ReaderDetailedListItem -> with(binding as ItemFeedReaderDetailedBinding) {
                    val reader = item.reader
                    // The reading type falls back in order: the item's own key, then the reader's
                    // type, then ALLOF.
                    val type = item.readingTypeKey ?: reader.readingType ?: ReadingType.ReadingTypeKey.ALLOF
                    load(photo, reader.picture)
                    // The marker is shown only when the reader's id is in the set last given to
                    // bookmarkedIds.
                    bookmark.visibility = if (reader.id in bookmarkedIds) View.VISIBLE else View.GONE
                    name.text = reader.name
                    status.text = reader.statusText
                    // A reader without a rating shows 0 next to their credit.
                    details.text = context.getString(R.string.feed_reader_details, reader.rating ?: 0f, reader.credit)
                    root.setOnClickListener { viewModel.postReadingClick(reader.id, type) }
                    getReading.setOnClickListener { viewModel.onGetReadingClicked(reader, type) }
                }
                is FeedSectionItem.ChatRoomItem -> with(binding as ItemFeedChatRoomDetailedBinding) {
                    load(image, item.image)
                    name.text = item.name
                    description.text = item.description
                    // A missing participant count or entry credit shows 0.
                    details.text = context.getString(R.string.feed_room_details, item.participant ?: 0, item.entryCredit ?: 0)
                    // The join link carries the room item's id as its readerId parameter.
                    join.setOnClickListener { viewModel.onChatRoomJoinClicked("binnaz://startChatRoom?readerId=${item.id}") }
                }
                is FeedSectionItem.GridTypeListItem -> with(binding as ItemFeedGridTypeListItemBinding) {
                    load(image, item.background)
                    title.text = item.title
                    root.setOnClickListener { viewModel.postDeepLink(item.deeplink) }
                }
                is FeedSectionItem.BannersListItem -> with(binding as ItemFeedBannerBinding) {
                    load(image, item.imageUrl)
                    root.setOnClickListener { viewModel.postDeepLink(item.deepLink) }
                }
                is FeedSectionItem.ImageListItem -> with(binding as ItemFeedImageListBinding) {
                    load(image, item.image)
                    title.text = item.title
                    root.setOnClickListener { viewModel.postDeepLink(item.deepLink) }
                }
                is FeedSectionItem.SingleImageItem -> with(binding as ItemFeedImageListBinding) {
                    load(image, item.image)
                    root.setOnClickListener { viewModel.postDeepLink(item.deepLink) }
                }
            }
        }
    }

    private companion object {
        const val ALL_CHAT_ROOMS = "binnaz://chatRooms"
    }
}
