/*
 * Looks up the search screen's toolbar, card, text field, list and empty-state text once, when the
 * binding is built. It forwards the assigned ReaderSearchViewModel's isLoading to the loading
 * property inherited from LoadingBinding. ActivityReaderSearchBindingImpl adds nothing, so both
 * names build the same views.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.reader.search.ReaderSearchViewModel

/** Binding of activity_reader_search; shows the ViewModel's loading flag. */
open class ActivityReaderSearchBinding(component: DataBindingComponent?, root: View) :
    LoadingBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val cv: MaterialCardView = root.findViewById(R.id.cv)
    val editText: EditText = root.findViewById(R.id.edit_text)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val viewEmpty: TextView = root.findViewById(R.id.view_empty)

    var viewModel: ReaderSearchViewModel? = null
        set(value) {
            field = value
            // This runs on every assignment, so setting viewModel to null also passes null on to
            // loading.
            loading = value?.isLoading
        }
}

/** The mapper's name for the binding of activity_reader_search. */
class ActivityReaderSearchBindingImpl(component: DataBindingComponent?, root: View) :
    ActivityReaderSearchBinding(component, root)
