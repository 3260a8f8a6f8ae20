package com.weldetec.kahvefali.ui.reading

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.reading.card.CardCountUseCase
import com.weldetec.kahvefali.domain.reading.card.GetSpreadTypesUseCase
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.reading.SpreadType
import kotlinx.coroutines.launch

/**
 * Holds spread and card selection state; a spread must be chosen before cards can be picked, and
 * confirm needs exactly the spread's count.
 */
class CardReadingViewModel(
    private val getSpreadTypesUseCase: GetSpreadTypesUseCase,
    private val getCardCountUseCase: CardCountUseCase
) : ViewModel() {

    // Kullanıcının seçtiği spread tipinin indeksi (null olabilir)
    private var selectedIndex: Int? = null
    // Şu anki okuma tipi anahtarı
    var readingTypeKey: ReadingType.ReadingTypeKey? = null

    // Okuma tipinin çevrimdışı adı
    private val _offlineName = MutableLiveData<Int>()
    val offlineNameLiveData: LiveData<Int> get() = _offlineName

    // Tüm spread tipleri
    private val _spreadTypes = MutableLiveData<List<SpreadType>>()
    val spreadTypesLiveData: LiveData<List<SpreadType>> get() = _spreadTypes

    // Kartların seçili olup olmadığını tutan liste (true/false)
    private val _selectedFlags = MutableLiveData<List<Boolean>>()
    val selectedFlagsLiveData: LiveData<List<Boolean>> get() = _selectedFlags

    // Seçilen spread için seçilmesi gereken kart sayısı
    private val _requiredCount = MutableLiveData(0)
    val requiredCountLiveData: LiveData<Int> get() = _requiredCount

    // Geriye seçilebilecek kart sayısı
    private val _remainingCount = MutableLiveData(0)
    val remainingCountLiveData: LiveData<Int> get() = _remainingCount

    // Confirm butonunun açık mı olup olmayacağı
    private val _canConfirm = MutableLiveData(false)
    val canConfirmLiveData: LiveData<Boolean> get() = _canConfirm

    // Uyarı mesajı göstermek için event
    private val _warningEvent = MutableLiveData<Event<Int>>()
    val warningEventLiveData: LiveData<Event<Int>> get() = _warningEvent

    // Spread seçimi sonrası navigate edilecek tip
    private val _navigateEvent = MutableLiveData<Event<SpreadType>>()
    val navigateEventLiveData: LiveData<Event<SpreadType>> get() = _navigateEvent

    // Spread type seçildiğinde çağrılır ve seçilen spread'e göre durumları günceller
    fun setSelectedIndex(index: Int) {
        // Eğer index geçerliyse seçim yap, değilse null at
        selectedIndex = index.takeIf { it >= 0 }?.also {
            resetSelections()    // Önceki seçimleri sıfırla
            updateCanConfirm()   // Confirm butonunu güncelle
        }
        // Seçilen index varsa seçim sayısını güncelle
        selectedIndex?.let(::updateSelectionCounts)
    }

    // Kartların yeniden seçilmesi için tüm seçimleri sıfırlar
    private fun resetSelections() {
        // Keeps the current card count and only clears the picks; this is empty if the flags are
        // not loaded yet.
        _selectedFlags.value = MutableList(_selectedFlags.value?.size ?: 0) { false }
    }

    // Seçilen spread'e göre gereken ve kalan kart sayısını günceller
    private fun updateSelectionCounts(index: Int) {
        // Does nothing if the spread types are not loaded; an index past the list throws.
        _spreadTypes.value
            ?.get(index)
            ?.let { SpreadType.getSelectionCount(it) }
            ?.also {
                _requiredCount.value = it
                _remainingCount.value = it
            }
    }

    // Kullanıcı kart seçtiğinde çağrılır
    fun toggleSelection(index: Int) {
        val currentIndex = selectedIndex
        // Eğer spread seçilmemişse uyarı ver ve işlemi durdur
        if (currentIndex == null) {
            _warningEvent.value = Event(R.string.warning_spread_type)
            return
        }
        val flags = _selectedFlags.value?.toMutableList() ?: return
        val spreadType = _spreadTypes.value?.get(currentIndex) ?: return
        val maxSelectable = SpreadType.getSelectionCount(spreadType)
        // An index outside the flags list throws here.
        val isCardSelected = flags[index]

        // Deselecting is always allowed; selecting is allowed only while fewer than the maximum
        // are chosen. For example, with a maximum of 3 and 3 chosen, a new pick is ignored.
        if (isCardSelected || flags.count { it } < maxSelectable) {
            flags[index] = !flags[index]
            _selectedFlags.value = flags
            // For example, a maximum of 3 with 2 chosen leaves 1.
            _remainingCount.value = maxSelectable - flags.count { it }
        }

        // This runs even when a pick is refused, so confirm always follows the flags.
        updateCanConfirm()
    }

    // Seçim yapılmış mı kontrolü yapar ve confirm butonunu açar/kapatır
    private fun updateCanConfirm() {
        val index = selectedIndex ?: return
        val spreadType = _spreadTypes.value?.get(index) ?: return
        val required = SpreadType.getSelectionCount(spreadType)
        // Null flags compare unequal, so confirm stays off.
        _canConfirm.value = _selectedFlags.value?.count { it } == required
    }

    // Kullanıcı tüm seçimleri tamamlayınca navigate edilecek spread'i gönderir
    fun emitSelectedSpreadType() {
        val index = selectedIndex ?: return
        val spreadType = _spreadTypes.value?.get(index) ?: return
        _navigateEvent.value = Event(spreadType)
    }

    // Kullanıcı okuma tipini seçtiğinde çağrılır, spread ve seçim bilgilerini yükler
    fun setReadingType(readingTypeKey: ReadingType.ReadingTypeKey) {
        viewModelScope.launch {
            this@CardReadingViewModel.readingTypeKey = readingTypeKey
            ReadingType.ReadingTypeKey.getOfflineName(readingTypeKey)?.let {
                _offlineName.value = it
            }
            // The list is posted, so _spreadTypes.value may still hold the old list right after
            // this line, while the flags below are set at once.
            getSpreadTypesUseCase(readingTypeKey).getData()?.let { list ->
                _spreadTypes.postValue(list)
            }
            getCardCountUseCase(readingTypeKey).getData()?.let { count ->
                _selectedFlags.value = MutableList(count) { false }
            }

        }
    }
}
