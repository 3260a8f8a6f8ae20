/*
 * Finds the description, credit, date and balance views of one credit history row, once, when the
 * binding is built. If the layout lacks any of these ids, construction throws.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_transaction_history: one credit movement. */
class ItemTransactionHistoryBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val description: TextView = root.findViewById(R.id.description)
    val credit: TextView = root.findViewById(R.id.credit)
    val date: TextView = root.findViewById(R.id.date)
    val balance: TextView = root.findViewById(R.id.balance)
}
