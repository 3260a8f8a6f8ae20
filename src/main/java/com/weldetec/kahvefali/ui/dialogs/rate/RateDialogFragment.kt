/*
 * Asks the user to rate the app. The rate button goes to RateViewModel, and its one-shot result
 * opens the store listing and closes the dialog; the later button only closes it.
 */
package com.weldetec.kahvefali.ui.dialogs.rate

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.DialogRateBinding

/** Asks the user to rate the app (dialog_rate); rating stores that the user rated and opens the app's store page. */
class RateDialogFragment : DialogFragment() {
    private val viewModel: RateViewModel by viewModels { AppContainer.get().viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogRateBinding>(inflater, R.layout.dialog_rate, container, false)
        binding.rateButton.setOnClickListener { viewModel.onRateClicked() }
        // Closing here tells the view model nothing, so nothing about the user's choice is stored.
        binding.laterButton.setOnClickListener { dismiss() }
        viewModel.rateResults.observe(viewLifecycleOwner, EventObserver {
            // The listing is built from the running package name, so it always points at the
            // installed app's own entry.
            val storePage = "https://play.google.com/store/apps/details?id=${requireContext().packageName}"
            startActivity(Intent(Intent.ACTION_VIEW, storePage.toUri()))
            dismiss()
        })
        return binding.root
    }
}
