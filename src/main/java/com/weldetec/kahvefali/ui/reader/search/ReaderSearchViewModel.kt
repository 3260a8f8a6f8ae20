/*
 * Loads the readers' names once when created, trims them and sorts them in Turkish alphabetical
 * order, then filters them by the text the activity sends. The latest query is kept, so text typed
 * before loading finishes is applied as soon as the names arrive. Results go out as Event-wrapped
 * lists through searchResults, and a failed load raises errorEvent instead. isLoading is true from
 * the start of the load until it succeeds or fails.
 */
package com.weldetec.kahvefali.ui.reader.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.reader.GetReadersNamesUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.reader.ReaderSearchModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.Collator
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ReaderSearchViewModel @Inject constructor(
    private val getReadersNamesUseCase: GetReadersNamesUseCase
) : ViewModel() {
    /**
     * Null until the load succeeds, so a search before that produces an empty list.
     */
    private val readers = MutableLiveData<List<ReaderSearchModel>>()

    /** The field's last text, applied again once the names arrive. */
    private var query: String? = null

    private val _searchResults = MutableLiveData<Event<List<ReaderSearchModel>>>()
    val searchResults: LiveData<Event<List<ReaderSearchModel>>> = _searchResults

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _errorEvent = MutableLiveData<Event<Unit>>()
    val errorEvent: LiveData<Event<Unit>> = _errorEvent

    init {
        loadReaders()
    }

    private fun sortByTurkishName(list: List<ReaderSearchModel>): List<ReaderSearchModel> {
        // The collator uses Turkish locale rules, so letters such as ç and ş sort within the
        // Turkish alphabet rather than by character code; a new collator is created for each
        // comparison.
        return list.sortedWith { a, b ->
            // Türkçe'ye özel alfabetik sıralama
            val collator = Collator.getInstance(Locale("tr"))
            collator.compare(a.turkishName, b.turkishName)
        }
    }

    /**
     * Trimming matters for the startsWith match in search: a name stored with a leading space
     * would not start with any typed letter and would land in the second group.
     */
    private fun trimNames(list: List<ReaderSearchModel>): List<ReaderSearchModel> {
        return list.map {
            ReaderSearchModel(
                id = it.id,
                turkishName = it.turkishName.trim(),
                englishName = it.englishName,
                imageUrl = it.imageUrl
            )
        }
    }

    private fun loadReaders() {
        viewModelScope.launch {
            _isLoading.value = true
            val result = getReadersNamesUseCase.execute(Unit)
            when (result) {
                is Result.Success -> {
                    val sortedList = trimNames(result.data).let(::sortByTurkishName)

                    readers.value = sortedList

                    // İlk açılışta tüm liste gösterilir; a query typed while loading narrows it
                    search(query)
                    _isLoading.value = false
                }
                is Result.Error -> {
                    _isLoading.value = false
                    _errorEvent.postValue(Event(Unit))
                }
                // A Loading result changes nothing, leaving isLoading true and readers unset.
                Result.Loading -> Unit
            }
        }
    }

    fun search(query: String?) {
        this.query = query
        val allReaders = readers.value ?: emptyList()
        if (query.isNullOrEmpty()) {
            _searchResults.value = Event(allReaders)
        } else {
            // partition keeps the sorted order in both groups. For example, with the query "al",
            // names starting with "Al" come first, then names containing "al" later in the word,
            // and names with neither are dropped by the filter.
            val (startsWith, contains) = allReaders.partition {
                it.turkishName.startsWith(query, ignoreCase = true)
            }

            // Önce sorguyla başlayanlar, sonra sorguyu içerenler
            val sorted = startsWith + contains.filter { it.turkishName.contains(query, ignoreCase = true) }

            _searchResults.value = Event(sorted)
        }
    }
}
