/*
 * Lets the user enter a promotion code and send it through CodeViewModel. The view model supplies
 * the title, the hint and the loading flag. Each edit of the input is copied into the view model,
 * and the apply button asks it to submit. Two one-shot events come back: a message to show, and an
 * apply result that closes the dialog.
 */
package com.weldetec.kahvefali.ui.dialogs.code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.DialogCodeBinding
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import javax.inject.Inject

/**
 * The promotion code dialog (dialog_code): its title and hint come from the config; the server's
 * answer to the code is shown as a message once this dialog has closed.
 */
class CodeDialogFragment : DialogFragment() {
    @Inject lateinit var messageDialogDispatcher: MessageDialogDispatcher
    /**
     * The view model is created lazily by the app container's factory on first access, which
     * happens in onCreateView, and it lives as long as this fragment.
     */
    private val viewModel: CodeViewModel by viewModels { AppContainer.get().viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppContainer.get().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogCodeBinding>(inflater, R.layout.dialog_code, container, false)
        // A null title leaves the layout's own title text in place.
        viewModel.codePopupTitle.observe(viewLifecycleOwner) { title -> title?.let { binding.title.text = it } }
        viewModel.codePopupPlaceHolder.observe(viewLifecycleOwner) { binding.codeInput.hint = it }
        viewModel.loading.observe(viewLifecycleOwner) { binding.loading.visibility = if (it) View.VISIBLE else View.GONE }
        // Every change in the text pushes the current text into the view model, so onApplyClicked
        // sees the latest input; a null Editable becomes null.
        binding.codeInput.doAfterTextChanged { viewModel.codeInput.value = it?.toString() }
        binding.applyButton.setOnClickListener { viewModel.onApplyClicked() }
        binding.closeButton.setOnClickListener { dismiss() }
        // The message is shown with the activity as its host, not this dialog, so it stays up
        // after applyEvent dismisses the dialog. EventObserver delivers each event at most once,
        // even after the view is recreated.
        viewModel.messageEvent.observe(viewLifecycleOwner, EventObserver { messageDialogDispatcher.show(requireActivity(), it) })
        viewModel.applyEvent.observe(viewLifecycleOwner, EventObserver { dismiss() })
        return binding.root
    }
}
