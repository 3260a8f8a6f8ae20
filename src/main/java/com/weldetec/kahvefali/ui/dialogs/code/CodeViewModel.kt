/*
 * Backs a code-entry dialog: two liveData builders each fetch a remote-config string when first
 * observed, and onApplyClicked sends the text held in codeInput to inCodeUseCase. Loading is
 * switched on synchronously, then cleared with postValue once the use case returns. The success
 * data or the error message becomes a messageEvent, and applyEvent follows. Views read only the
 * LiveData getters while writing codeInput directly.
 */
package com.weldetec.kahvefali.ui.dialogs.code

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.remoteconfig.GetCodePopupPlaceholderMessageUseCase
import com.weldetec.kahvefali.domain.remoteconfig.GetCodePopupTitleMessageUseCase
import com.weldetec.kahvefali.domain.shop.InCodeUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.getData
import kotlinx.coroutines.launch

class CodeViewModel(
    private val getCodePopupTitleMessageUseCase: GetCodePopupTitleMessageUseCase,
    private val getCodePopupPlaceholderMessageUseCase: GetCodePopupPlaceholderMessageUseCase,
    private val inCodeUseCase: InCodeUseCase
) : ViewModel() {
    private val loadingState = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = loadingState

    private val applyEventMutable = MutableLiveData<Event<Unit>>()
    val applyEvent: LiveData<Event<Unit>>
        get() = applyEventMutable

    private val messageEventMutable = MutableLiveData<Event<String>>()
    val messageEvent: LiveData<Event<String>>
        get() = messageEventMutable

    /**
     * The block runs when the LiveData first gets an active observer and emits whatever getData
     * returns, which the type allows to be null.
     */
    val codePopupTitle: LiveData<String?> = liveData {
        val result = getCodePopupTitleMessageUseCase.execute(Unit).getData()
        emit(result)
    }
    val codePopupPlaceHolder: LiveData<String?> = liveData {
        val result = getCodePopupPlaceholderMessageUseCase.execute(Unit).getData()
        emit(result)
    }

    /**
     * Stays null until input arrives; a null value ends onApplyClicked before any event is posted,
     * with the loading state cleared.
     */
    val codeInput = MutableLiveData<String?>(null)

    fun onApplyClicked() {
        // Setting value directly is only allowed on the main thread, so onApplyClicked must be
        // called there; the coroutine's later updates use postValue instead.
        loadingState.value = true
        viewModelScope.launch {
            val input = codeInput.value ?: return@launch loadingState.postValue(false)

            // Both success and error report their text through messageEvent; null text posts
            // nothing.
            when (val inCode = inCodeUseCase.execute(input)) {
                is Result.Success -> {
                    inCode.data?.let {
                        messageEventMutable.postValue(Event(it))
                    }
                }
                is Result.Error -> {
                    inCode.exception?.message?.let {
                        messageEventMutable.postValue(Event(it))
                    }
                }
                else -> {
                }
            }

            loadingState.postValue(false)
            // Posted after every call that reaches the use case, whether it succeeded or failed,
            // but never when codeInput was null.
            applyEventMutable.postValue(Event(Unit))
        }
    }
}
