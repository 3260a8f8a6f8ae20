/*
 * Shows a yes/no dialog whose message and positive button come from a LiveDialogType passed in its
 * arguments. Build it through createInstance, which puts the type in the Bundle so it survives the
 * dialog being recreated. Yes dismisses the dialog and then reports the type to the
 * activity-shared LiveViewModel, which decides what the step does. No only dismisses.
 */
package com.weldetec.kahvefali.ui.reading.live.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.databinding.DialogLiveConfirmationBinding
import com.weldetec.kahvefali.ui.reading.live.LiveViewModel

/** Asks the user to confirm a step of the live reading ([LiveDialogType]); yes goes to LiveViewModel. */
class LiveConfirmationDialog : DialogFragment() {
    private val viewModel: LiveViewModel by activityViewModels { AppContainer.get().viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the dialog was built without createInstance, because the type argument is
        // required.
        val type = BundleCompat.getSerializable(requireArguments(), ARG_TYPE, LiveDialogType::class.java)!!
        val binding = DataBindingUtil.inflate<DialogLiveConfirmationBinding>(inflater, R.layout.dialog_live_confirmation, container, false)
        binding.message.setText(type.message)
        binding.positive.setText(type.positiveButton)
        binding.positive.setOnClickListener {
            dismiss()
            // The confirmed type is the only thing handed over, so LiveViewModel must handle every
            // LiveDialogType value.
            viewModel.onDialogConfirmed(type)
        }
        binding.negative.setOnClickListener { dismiss() }
        return binding.root
    }

    companion object {
        private const val ARG_TYPE = "TYPE"

        fun createInstance(type: LiveDialogType) = LiveConfirmationDialog().apply {
            arguments = Bundle().apply { putSerializable(ARG_TYPE, type) }
        }
    }
}
