/*
 * Feeds the deck's cards to a grid view. Each cell is an ImageView sized from CardLayoutMetrics
 * and shows a card's pressed or normal icon according to its isSelected flag. Taps go to
 * SendReadingCardActivity.onCardSelected, and a new list passed to update redraws the whole grid.
 */
package com.weldetec.kahvefali.ui.reading.send.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import com.weldetec.kahvefali.model.reading.ReadingCardModel

/** The sizes of the card grid: a card's width and the space between cards. */
class CardLayoutMetrics(context: Context) {
    private val density = context.resources.displayMetrics.density
    /**
     * Density turns dp into pixels: at density 3.0 a card is 168 px wide and the padding is 24 px.
     */
    val itemWidth = (56 * density).toInt()
    val commonHorizontalPadding = (8 * density).toInt()
}

/** The deck's cards in the grid, face down or marked when picked; a tap picks or puts back a card. */
class ReadingCardAdapter(
    private val context: Context,
    private val activity: SendReadingCardActivity,
    private var cards: List<ReadingCardModel>
) : BaseAdapter() {
    fun update(cards: List<ReadingCardModel>) {
        this.cards = cards
        notifyDataSetChanged()
    }

    override fun getCount() = cards.size

    override fun getItem(position: Int) = cards[position]

    /**
     * Ids are plain positions, so they do not follow a card when update changes the list.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val card = cards[position]
        val width = CardLayoutMetrics(context).itemWidth
        return ((convertView as? ImageView) ?: ImageView(context).apply {
            // Cards are drawn at 2:3, so a 168 px wide cell is 252 px high. Only newly created
            // cells get these params; a recycled convertView keeps its own.
            layoutParams = AbsListView.LayoutParams(width, width * 3 / 2)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }).apply {
            // Image and listener are set again on every call because convertView may be a recycled
            // cell that showed another card.
            setImageResource(if (card.isSelected) card.iconPressed else card.iconNormal)
            setOnClickListener { activity.onCardSelected(card) }
        }
    }
}
