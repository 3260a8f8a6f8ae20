/*
 * Looks up the blocked-reader screen's views once at construction. When a ViewModel is set, it
 * hands that ViewModel's loading LiveData to LoadingBinding.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.profile.blocked.BlockedReaderViewModel

/** Binding of activity_blocked_reader; shows the ViewModel's loading flag. */
class ActivityBlockedReaderBinding(component: DataBindingComponent?, root: View) :
    LoadingBinding(component, root) {
    /**
     * Every id must be in the layout; a missing one makes construction throw, because these fields
     * are non-null.
     */
    val goBack: Toolbar = root.findViewById(R.id.go_back)
    val bannedReaders: RecyclerView = root.findViewById(R.id.banned_readers)
    val errorText: TextView = root.findViewById(R.id.error_text)
    val saveTextButton: Button = root.findViewById(R.id.save_text_button)

    var viewModel: BlockedReaderViewModel? = null
        set(value) {
            field = value
            // Setting null gives LoadingBinding a null loading source.
            loading = value?.loadingLiveData
        }
}
