/*
 * A two-tab header where tapping a tab restyles both tabs and then reports the side to a listener.
 * The click handlers set in init style the tapped tab as selected with a fade-in and reset the
 * other tab to its plain style. Neither tab is styled as selected until the first tap, so any
 * starting look comes from the layout.
 */
package com.weldetec.kahvefali.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.weldetec.kahvefali.R

class ReaderDetailHeaderSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val leftMenu: TextView
    private val rightMenu: TextView

    /**
     * setOnTabClickListener must be called before either tab is tapped, or this lateinit access
     * throws.
     */
    private lateinit var listener: TabListener

    init {
        View.inflate(context, R.layout.item_reader_detail_header, this)

        leftMenu = findViewById(R.id.left_menu)

        rightMenu = findViewById(R.id.right_menu)

        // Bound during construction, so taps can arrive before setOnTabClickListener has been
        // called.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        leftMenu.setOnClickListener { onLeftMenuClick() }
        rightMenu.setOnClickListener { onRightMenuClick() }
    }

    private fun onLeftMenuClick() {
        styleSelected(leftMenu)
        styleUnselected(rightMenu)

        // The styling is applied before the listener is called, so the change shows even if the
        // listener throws.
        listener.onTabClicked(TabSide.LEFT)
    }

    private fun onRightMenuClick() {
        styleSelected(rightMenu)
        styleUnselected(leftMenu)

        listener.onTabClicked(TabSide.RIGHT)
    }

    private fun styleSelected(textView: TextView) {
        // The selected tab fades from 20% to full opacity over 500 ms.
        val animation = AlphaAnimation(0.2f, 1.0f)
        animation.setDuration(500)
        textView.startAnimation(animation)

        // The text appearance is set first, and the background drawable is applied after it.
        TextViewCompat.setTextAppearance(textView, R.style.AppTheme_SelectedReaderDetailTabs)
        textView.background =
            ContextCompat.getDrawable(context, R.drawable.bg_item_reader_detail_header_text_bg)
    }

    private fun styleUnselected(textView: TextView) {
        // The unselected tab switches at once, with no animation, and gets a white background in
        // place of the selected drawable.
        TextViewCompat.setTextAppearance(textView, R.style.AppTheme_SubTitle4)

        textView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
    }

    /** Stores the tab listener. */
    fun setOnTabClickListener(listener: TabListener) {
        // Only one listener is held, so a later call replaces the earlier one.
        this.listener = listener
    }
}
