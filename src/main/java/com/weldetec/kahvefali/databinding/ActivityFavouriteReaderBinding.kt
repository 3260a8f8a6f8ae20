/*
 * Looks up the favourite-reader screen's views once at construction and passes the ViewModel's
 * loadingState to LoadingBinding. The Impl subclass adds nothing.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.profile.favorites.FavoriteViewModel

/** Binding of activity_favourite_reader; shows the ViewModel's loading flag. */
open class ActivityFavouriteReaderBinding(component: DataBindingComponent?, root: View) :
    LoadingBinding(component, root) {
    /**
     * Every id must be in the layout, or construction throws on the non-null field.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    /**
     * This binding never shows or hides it.
     */
    val emptyView: TextView = root.findViewById(R.id.empty_view)
    val doneButton: Button = root.findViewById(R.id.done_button)

    var viewModel: FavoriteViewModel? = null
        set(value) {
            field = value
            // Setting null gives LoadingBinding a null source.
            loading = value?.loadingState
        }
}

/** The mapper's name for the binding of activity_favourite_reader. */
class ActivityFavouriteReaderBindingImpl(component: DataBindingComponent?, root: View) :
    ActivityFavouriteReaderBinding(component, root)
