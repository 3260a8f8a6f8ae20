/*
 * Shows credit history entries through a ListAdapter, so callers hand it whole lists with
 * submitList and the Diff callback works out the row changes. Each row gets the description, the
 * signed credit amount, the formatted date and the balance after the movement.
 */
package com.weldetec.kahvefali.ui.profile.transactions

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemTransactionHistoryBinding
import com.weldetec.kahvefali.model.profile.CreditHistory
import com.weldetec.kahvefali.util.TimeFormatter

/** The user's credit movements, in the server's order. */
class TransactionHistoryAdapter(private val context: Context) :
    ListAdapter<CreditHistory, TransactionHistoryAdapter.ViewHolder>(Diff) {

    class ViewHolder(val binding: ItemTransactionHistoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_transaction_history, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        with(holder.binding) {
            description.text = item.description
            // Only positive amounts get an explicit "+"; negatives already carry "-" from
            // toString, and zero shows as "0". For example, 5 becomes "+5" and -3 stays "-3".
            credit.text = if (item.credit > 0) "+${item.credit}" else item.credit.toString()
            date.text = TimeFormatter.format(item.date)
            // The balance goes into the transaction_balance format string.
            balance.text = context.getString(R.string.transaction_balance, item.balance)
        }
    }

    /**
     * Both checks compare with equals, so an entry whose contents change counts as a different
     * item: the diff removes it and inserts it instead of updating it in place.
     */
    private object Diff : DiffUtil.ItemCallback<CreditHistory>() {
        override fun areItemsTheSame(oldItem: CreditHistory, newItem: CreditHistory) = oldItem == newItem

        override fun areContentsTheSame(oldItem: CreditHistory, newItem: CreditHistory) = oldItem == newItem
    }
}
