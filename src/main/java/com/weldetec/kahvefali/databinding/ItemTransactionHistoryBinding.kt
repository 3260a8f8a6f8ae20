package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of item_transaction_history: its root only, until the class that binds it is written. */
class ItemTransactionHistoryBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
