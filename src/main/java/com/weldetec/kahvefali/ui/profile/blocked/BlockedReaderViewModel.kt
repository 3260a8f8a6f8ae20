/*
 * Keeps the state for the blocked-readers screen. It loads the banned list once when the model is
 * created and sends unblock requests on demand. Results go out through LiveData: the list, the
 * load error and the unblocked id are wrapped in Event for the activity's EventObserver, while the
 * loading flag is a plain Boolean for the data-bound layout.
 */
package com.weldetec.kahvefali.ui.profile.blocked

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.reader.BlockReaderParams
import com.weldetec.kahvefali.domain.reader.GetBannedReaderUseCase
import com.weldetec.kahvefali.domain.reader.BlockAndUnBlockReaderUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.ban.BannedReaderResponse
import kotlinx.coroutines.launch

class BlockedReaderViewModel constructor(
    private val getBannedReaderUseCase: GetBannedReaderUseCase,
    private val blockAndUnBlockReaderUseCase: BlockAndUnBlockReaderUseCase
) : ViewModel() {

    private val _loadingLiveData = MutableLiveData<Boolean>(false)
    val loadingLiveData: LiveData<Boolean>
        get() = _loadingLiveData

    private val _errorLiveData = MutableLiveData<Event<Unit>>()
    val errorLiveData: LiveData<Event<Unit>>
        get() = _errorLiveData

    private val _bannedReadersLiveData = MutableLiveData<Event<List<BannedReaderResponse>>>()
    val bannedReadersLiveData: LiveData<Event<List<BannedReaderResponse>>>
        get() = _bannedReadersLiveData

    private val _unblockLiveData = MutableLiveData<Event<Int>>()
    val unblockLiveData: LiveData<Event<Int>>
        get() = _unblockLiveData

    /**
     * Loading in init means it runs once per ViewModel instance, so a configuration change that
     * keeps the same model does not fetch again.
     */
    init {
        viewModelScope.launch {
            // Setting value directly works here because viewModelScope runs on the main thread;
            // the results below are posted.
            _loadingLiveData.value = true
            val result = getBannedReaderUseCase.execute(Unit)
            _loadingLiveData.value = false
            when (result) {
                is Result.Success -> _bannedReadersLiveData.postValue(Event(result.data))
                else -> _errorLiveData.postValue(Event(Unit))
            }
        }
    }

    /**
     * An unblock failure only clears the loading flag; no error event is sent, so the row simply
     * stays in place.
     */
    fun unblockReader(readerId: Int) {
        _loadingLiveData.postValue(true)
        viewModelScope.launch {
            // The same use case covers both blocking and unblocking; this call passes false
            // alongside the reader id.
            val result = blockAndUnBlockReaderUseCase.execute(BlockReaderParams(readerId, false))
            // The flag is cleared before the result is checked, so it resets on both success and
            // failure.
            _loadingLiveData.postValue(false)
            when (result) {
                is Result.Success -> _unblockLiveData.postValue(Event(readerId))
                else -> {
                    // noop
                }
            }
        }
    }

}
