/*
 * Gathers small use cases over local preferences, plus the one that deletes the account. Most read
 * or write a single PreferenceStorage value and answer at once with a Success. Only the account
 * deletion can fail: it calls the server first and then hands off to ClearUserLocalDataUseCase.
 * The user and filter observers return LiveData rather than a Result, so callers follow later
 * changes instead of reading one value.
 */
package com.weldetec.kahvefali.domain.prefs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.data.repository.ReaderRepository
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.user.ClearUserLocalDataUseCase
import com.weldetec.kahvefali.domain.user.ServerUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.reader.Filter
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.util.NetworkUtils

/** The stored user, following every change; null when signed out. */
class ObserveUserUseCase(private val preferenceStorage: PreferenceStorage) {
    operator fun invoke(): LiveData<User?> = preferenceStorage.observableUser

    /**
     * invoke and observe give the same LiveData, so observers added through either one see the
     * same updates.
     */
    fun observe(): LiveData<User?> = invoke()
}

/** The reader filter of each feed category: the one [ReaderRepository] keeps, which the reader use cases read. */
class ObserveFilterUseCase(private val readerRepository: ReaderRepository, private val appConfigRepository: AppConfigRepository) {
    /**
     * The filter is found through the config's feed categories. Returning the MutableLiveData lets
     * callers post a new filter, as ResetFilterUseCase does.
     */
    fun forCategory(key: FeedCategory.FeedCategoryKey): MutableLiveData<Filter?> =
        readerRepository.filterLiveData(appConfigRepository.feedCategories, key)

    operator fun invoke(key: FeedCategory.FeedCategoryKey) = forCategory(key)

    fun observe(key: FeedCategory.FeedCategoryKey) = forCategory(key)
}

/** Records that the user rated the app, so the rate dialog is not offered again. */
class SetRatedUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Unit>() {
    /**
     * also runs after the Success is built but before it is returned, so the flag is stored by the
     * time the caller sees the result.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> = Result.Success(Unit).also { preferenceStorage.isRated = true }
}

/** Records that the user finished a reading, after which the rate dialog may be offered. */
class CompleteReadingUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Unit>() {
    override suspend fun execute(parameters: Unit): Result<Unit> = Result.Success(Unit).also { preferenceStorage.ratePending = true }
}

/** Deletes the user's account on the server, then signs out on this device. */
class DeleteAccountUseCase(
    binnazService: BinnazService,
    preferenceStorage: PreferenceStorage,
    networkUtils: NetworkUtils,
    private val clearUserLocalDataUseCase: ClearUserLocalDataUseCase
) : ServerUseCase<Unit, Unit>(binnazService, preferenceStorage, networkUtils) {
    /**
     * Only an Error from the server stops here and is returned as it is. Any other result goes on
     * to clear local data, and that clear's result becomes the answer, so a failing clear also
     * fails the deletion.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> = when (val result = call { deleteAccount() }) {
        is Result.Error -> result
        else -> clearUserLocalDataUseCase.execute(Unit)
    }
}

/** How many chats the user has seen in the inbox. */
class ChatsInboxSeenCountUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Int>() {
    override suspend fun execute(parameters: Unit): Result<Int> = Result.Success(preferenceStorage.chatsInboxSeenCount)
}

class ReadingsInboxSeenCountUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Int>() {
    override suspend fun execute(parameters: Unit): Result<Int> = Result.Success(preferenceStorage.readingsInboxSeenCount)
}

/** Records the chat count given as seen. */
class SeeChatsInboxUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Int, Unit>() {
    /**
     * The count is stored as given, with no check against the count stored before.
     */
    override suspend fun execute(parameters: Int): Result<Unit> =
        Result.Success(Unit).also { preferenceStorage.chatsInboxSeenCount = parameters }
}

class SeeReadingsInboxUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Int, Unit>() {
    override suspend fun execute(parameters: Int): Result<Unit> =
        Result.Success(Unit).also { preferenceStorage.readingsInboxSeenCount = parameters }
}
