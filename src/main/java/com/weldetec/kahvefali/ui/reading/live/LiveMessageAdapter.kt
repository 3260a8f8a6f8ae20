/*
 * Turns the chat's SignalData list into rows, choosing a layout for each signal's type and side
 * and using that layout id as the view type. onCreateViewHolder inflates the layout through data
 * binding, and onBindViewHolder fills the row by checking which generated binding class it got.
 * Text rows show the translation when translated() is true and one exists, and every row reports
 * taps to onClick. DiffUtil matches rows by identity or equality and rebinds only when the text,
 * translation or credit changed.
 */
package com.weldetec.kahvefali.ui.reading.live

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemMessageBinding
import com.weldetec.kahvefali.databinding.ItemMessageCreditDecreasingBinding
import com.weldetec.kahvefali.databinding.ItemMessageImageBinding
import com.weldetec.kahvefali.databinding.ItemMessageImageRemoteBinding
import com.weldetec.kahvefali.databinding.ItemMessageNotificationBinding
import com.weldetec.kahvefali.databinding.ItemMessageReadingRequestBinding
import com.weldetec.kahvefali.databinding.ItemMessageRemoteBinding
import com.weldetec.kahvefali.databinding.ItemMessageSystemBinding
import com.weldetec.kahvefali.model.reading.SignalData
import com.weldetec.kahvefali.model.reading.SignalData.SignalSource
import com.weldetec.kahvefali.model.reading.SignalData.Type
import java.time.format.DateTimeFormatter

/** The live chat's messages, each type in its own row; [translated] tells whether to show translations. */
class LiveMessageAdapter(
    private val onClick: (SignalData) -> Unit,
    private val translated: () -> Boolean
) : ListAdapter<SignalData, LiveMessageAdapter.Holder>(Diff) {

    /**
     * Holds any generated binding; its concrete class tells onBindViewHolder which kind of row it
     * is.
     */
    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int {
        val signal = getItem(position)
        /**
         * Only reader signals use the remote layouts; signals from any other source use the user's
         * side.
         */
        val remote = signal.from == SignalSource.READER
        /**
         * A reader's IMAGE_MESSAGE gives item_message_image_remote. Any type not listed, null
         * included, falls to the system row.
         */
        return when (signal.type) {
            Type.TEXT_MESSAGE -> if (remote) R.layout.item_message_remote else R.layout.item_message
            Type.IMAGE_MESSAGE -> if (remote) R.layout.item_message_image_remote else R.layout.item_message_image
            Type.TYPING -> R.layout.item_message_typing
            Type.DATE_HEADER, Type.NOTIFICATION_MESSAGE -> R.layout.item_message_notification
            Type.USER_CREDIT_DECREASE, Type.USER_GIFT_MINUTES_DECREASE -> R.layout.item_message_credit_decreasing
            Type.CALL_REQUEST_SENT, Type.CALL_REQUEST_APPROVED, Type.CALL_REQUEST_REJECTED, Type.READING_REQUEST_SENT,
            Type.READING_REQUEST_APPROVED, Type.READING_REQUEST_TIME_OUT -> R.layout.item_message_reading_request
            else -> R.layout.item_message_system
        }
    }

    /**
     * viewType is a layout id, so it is inflated directly.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), viewType, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val signal = getItem(position)
        val context = holder.itemView.context
        // With translation on but no translated text, the original text is shown.
        val text = if (translated()) signal.translatedText ?: signal.text else signal.text
        val time = signal.sentTime?.format(TIME)
        // Typing rows match no branch and get only the tap listener. Date headers show the day,
        // and credit rows show the spent amount and the balance, with missing values as 0.
        when (val binding = holder.binding) {
            is ItemMessageBinding -> { binding.text.text = text; binding.time.text = time }
            is ItemMessageRemoteBinding -> { binding.text.text = text; binding.time.text = time }
            is ItemMessageImageBinding -> Glide.with(binding.image).load(signal.text).into(binding.image)
            is ItemMessageImageRemoteBinding -> Glide.with(binding.image).load(signal.text).into(binding.image)
            is ItemMessageNotificationBinding -> binding.text.text =
                if (signal.type == Type.DATE_HEADER) signal.sentTime?.format(DAY) else text
            is ItemMessageCreditDecreasingBinding -> binding.text.text =
                context.getString(R.string.live_credit_spent, signal.spentCredit ?: 0, signal.userCredit ?: 0)
            is ItemMessageReadingRequestBinding -> binding.text.text = text
            is ItemMessageSystemBinding -> binding.text.text = when (signal.type) {
                // The start and end rows show fixed strings; other system signals show their own
                // text.
                Type.READING_STARTED -> context.getString(R.string.live_reading_started)
                Type.READING_ENDED -> context.getString(R.string.live_reading_ended)
                else -> text
            }
        }
        // Every row reports taps; the view model decides what to do with each.
        holder.itemView.setOnClickListener { onClick(signal) }
    }

    private object Diff : DiffUtil.ItemCallback<SignalData>() {
        /**
         * Two rows are the same item only by identity or by equality.
         */
        override fun areItemsTheSame(oldItem: SignalData, newItem: SignalData) = oldItem === newItem || oldItem == newItem
        /**
         * Only these three fields count as content, so a change in any other field does not rebind
         * the row.
         */
        override fun areContentsTheSame(oldItem: SignalData, newItem: SignalData) = oldItem.text == newItem.text &&
            oldItem.translatedText == newItem.translatedText && oldItem.userCredit == newItem.userCredit
    }

    companion object {
        /**
         * DateTimeFormatter is immutable, so one instance serves all rows.
         */
        private val TIME = DateTimeFormatter.ofPattern("HH:mm")
        private val DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    }
}
