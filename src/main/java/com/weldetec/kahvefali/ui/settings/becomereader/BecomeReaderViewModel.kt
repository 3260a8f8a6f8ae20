/*
 * Reads the configured reader link and sends it as a one-shot event that the observing activity
 * opens.
 */
package com.weldetec.kahvefali.ui.settings.becomereader

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import javax.inject.Inject

class BecomeReaderViewModel @Inject constructor(
    private val appConfigRepository: AppConfigRepository
) : ViewModel() {
    private val linkEvents = MutableLiveData<Event<String>>()
    val link: LiveData<Event<String>> = linkEvents

    fun loadReaderLink() {
        // A null link sends no event, so nothing opens.
        appConfigRepository.readerWhatsappApplicationLink?.let {
            // LiveData.setValue must run on the main thread.
            linkEvents.value = Event(it)
        }
    }
}
