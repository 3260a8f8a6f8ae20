/*
 * Renders one reading and forwards the user's actions to ReadingDetailViewModel, which owns
 * loading and server calls. onCreateView wires view listeners to view-model methods and observes
 * the view model's LiveData for the life of the view. On a first creation it passes in the reading
 * id and seen flag from the arguments, and every new readingResponse redraws the screen through
 * show. One-shot results such as messages, confirmations, clipboard copies, downloads and
 * finishing the activity are observed through EventObserver.
 */
package com.weldetec.kahvefali.ui.readingdetail

import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.getSystemService
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.FragmentReadingDetailBinding
import com.weldetec.kahvefali.model.api.GetReadingResponse
import com.weldetec.kahvefali.model.api.ServerMessage
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.TimeFormatter
import com.weldetec.kahvefali.widget.AudioPlayerView

/**
 * A reading's detail: its reader, status, question with photos, answer with its audio, the rating
 * and the cancel, pool and delete actions.
 */
class ReadingDetailFragment : Fragment() {

    companion object {
        /** [seen]: the reading was seen before, so opening it does not complete a new reading. */
        fun newInstance(readingId: String, seen: Boolean) = ReadingDetailFragment().apply {
            // These keys must match the ones read in onCreateView.
            arguments = bundleOf("READING_ID" to readingId, "SEEN" to seen)
        }
    }

    /**
     * The view model is built by the factory in AppContainer and scoped to this fragment, so it
     * outlives view recreation.
     */
    private val viewModel by viewModels<ReadingDetailViewModel> { AppContainer.get().viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentReadingDetailBinding>(inflater, R.layout.fragment_reading_detail, container, false)
        val messages = AppContainer.get().get(MessageDialogDispatcher::class.java)
        binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ -> viewModel.onRatingChanged(rating) }
        // Every text change is pushed to comment, so the view model holds the latest text when
        // rate is clicked.
        binding.comment.doAfterTextChanged { viewModel.comment.value = it?.toString() }
        binding.rateButton.setOnClickListener { viewModel.onRateClicked() }
        binding.cancelButton.setOnClickListener { viewModel.onCancelClicked() }
        binding.poolButton.setOnClickListener { viewModel.onSendPoolClicked() }
        binding.deleteButton.setOnClickListener { viewModel.onDeleteClicked() }
        // The copy takes the answer's current text from the view, not from the response.
        binding.copyButton.setOnClickListener { viewModel.postCopyText(binding.answer.text.orEmpty()) }
        // Observers are tied to viewLifecycleOwner, so they stop with this view and a recreated
        // view registers fresh ones.
        viewModel.loading.observe(viewLifecycleOwner) { binding.progress.isVisible = it }
        // A null response is skipped, and what is already shown stays.
        viewModel.readingResponse.observe(viewLifecycleOwner) { response -> response?.let { show(binding, it) } }
        val showMessage = EventObserver<ServerMessage?> {
            // Server and error messages share one observer. A null message, or one whose string is
            // empty, falls back to the generic server error text.
            messages.showMessage(requireContext(), it?.toString().orEmpty().ifEmpty { getString(R.string.warning_server_error) })
        }
        viewModel.serverMessage.observe(viewLifecycleOwner, showMessage)
        viewModel.errorMessage.observe(viewLifecycleOwner, showMessage)
        // warningMessage carries a string resource id.
        viewModel.warningMessage.observe(viewLifecycleOwner, EventObserver { messages.showMessage(requireContext(), getString(it)) })
        viewModel.confirmationDialog.observe(viewLifecycleOwner, EventObserver {
            AppContainer.get().get(ConfirmationDialogDispatcher::class.java).show(requireContext(), it)
        })
        // After a successful rating the rate section stays hidden until the next response is
        // shown, which sets it again from canRate.
        viewModel.ratingSuccess.observe(viewLifecycleOwner, EventObserver { binding.rateSection.isVisible = false })
        // A successful delete closes the whole activity, not just this fragment.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, EventObserver { requireActivity().finish() })
        viewModel.copyText.observe(viewLifecycleOwner, EventObserver {
            // getSystemService may return null, and then nothing is copied.
            requireContext().getSystemService<ClipboardManager>()?.setPrimaryClip(ClipData.newPlainText(null, it))
        })
        viewModel.downloadRequest.observe(viewLifecycleOwner, EventObserver {
            requireContext().getSystemService<DownloadManager>()?.enqueue(it)
        })
        // Only on a first creation: after recreation the fragment-scoped view model already holds
        // the id. The !! throws if READING_ID is missing, as when the fragment was not built by
        // newInstance.
        if (savedInstanceState == null) {
            viewModel.setReadingId(requireArguments().getString("READING_ID")!!, requireArguments().getBoolean("SEEN"))
        }
        return binding.root
    }

    /**
     * Redraws everything from one response. Photo and audio containers are emptied first because
     * show runs again for every new response and would otherwise append duplicates.
     */
    private fun show(binding: FragmentReadingDetailBinding, response: GetReadingResponse) {
        val reading = response.reading
        Glide.with(this).load(response.reader.picture).into(binding.readerPhoto)
        binding.readerName.text = response.reader.name
        // Joins the method's name and the formatted date with " · ".
        binding.readingInfo.text = "${getString(ReadingMethod.getName(reading.method))} · ${TimeFormatter.format(reading.date)}"
        binding.statusDescription.text = reading.status.readingDescription
        binding.cancelDescription.text = reading.status.cancelDescription
        binding.poolDescription.text = reading.status.poolDescription
        // Cancel and pool descriptions are always set, but they are visible only when the response
        // allows that action.
        binding.cancelDescription.isVisible = response.canCancel
        binding.cancelButton.isVisible = response.canCancel
        binding.poolDescription.isVisible = response.canSendPool
        binding.poolButton.isVisible = response.canSendPool
        binding.question.text = reading.question
        binding.photos.removeAllViews()
        // A null photo list shows no photos.
        reading.photos.orEmpty().forEach { url ->
            val photo = layoutInflater.inflate(R.layout.item_reading_info_photo, binding.photos, false) as ImageView
            Glide.with(this).load(url).into(photo)
            binding.photos.addView(photo)
        }
        binding.answer.text = reading.readingText
        // The copy button shows only when there is answer text.
        binding.copyButton.isVisible = reading.readingText.isNotEmpty()
        binding.audios.removeAllViews()
        reading.getAudios().forEach { url ->
            val player = layoutInflater.inflate(R.layout.item_reading_audio, binding.audios, false) as AudioPlayerView
            player.readingTypeKey = reading.readingTypeKey
            player.audio = url
            // Each player's download button passes its own url to the view model.
            player.setOnDownloadClickListener { viewModel.downloadFile(url) }
            binding.audios.addView(player)
        }
        binding.rateSection.isVisible = response.canRate
    }
}
