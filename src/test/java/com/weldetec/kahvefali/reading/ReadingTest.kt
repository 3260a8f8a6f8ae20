package com.weldetec.kahvefali.reading

import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.inbox.GetInboxCountUseCase
import com.weldetec.kahvefali.domain.inbox.GetInboxItemsV2UseCase
import com.weldetec.kahvefali.domain.inbox.InboxPageRequest
import com.weldetec.kahvefali.domain.reading.CancelReadingUseCase
import com.weldetec.kahvefali.domain.reading.DeleteReadingUseCase
import com.weldetec.kahvefali.domain.reading.GetReadingUseCase
import com.weldetec.kahvefali.domain.reading.PhotoUploadParameters
import com.weldetec.kahvefali.domain.reading.PhotoUploadUseCase
import com.weldetec.kahvefali.domain.reading.RateReadingParams
import com.weldetec.kahvefali.domain.reading.RateReadingUseCase
import com.weldetec.kahvefali.domain.reading.ReadingResult
import com.weldetec.kahvefali.domain.reading.ReadingUseCase
import com.weldetec.kahvefali.domain.reading.SendReadingParameters
import com.weldetec.kahvefali.domain.reading.SendReadingUseCase
import com.weldetec.kahvefali.domain.reading.StartReadingUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.stub.ReadingArea
import com.weldetec.kahvefali.stub.StubUser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class ReadingTest : AppTestBase() {
    private val readings get() = server.area<ReadingArea>()

    private inline fun <reified U : UseCase<P, R>, P, R> run(parameters: P): Result<R> =
        runBlocking { AppContainer.get().get(U::class.java)(parameters) }

    private fun signIn(credit: Int): StubUser = server.newUser("a@b.c", "pw", "Ayla").apply {
        token = "token"
        this.credit = credit
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
    }

    /** Starts a coffee reading with reader 3, uploads a photo and sends it; gives the reading's id. */
    private fun send(photo: ByteArray = byteArrayOf(1, 2, 3)): Pair<String, Result<ReadingResult>> {
        val id = run<StartReadingUseCase, _, _>(ReadingUseCase(ReadingTypeKey.COFFEE, 3)).data!!.readingId
        val file = File.createTempFile("cup", ".jpg").apply { writeBytes(photo) }
        assertTrue(run<PhotoUploadUseCase, _, _>(PhotoUploadParameters(id, 1, file.path)) is Result.Success)
        val parameters = SendReadingParameters(id, 3, ReadingTypeKey.COFFEE, ReadingMethod.TEXT, "en", "Will I travel?")
        return id to run<SendReadingUseCase, _, _>(parameters)
    }

    private fun inboxIds() = run<GetInboxItemsV2UseCase, _, _>(InboxPageRequest(0, null)).data!!.inboxItems!!.map { it.readingId }

    @Test
    fun detailShowsTheQuestionThenTheAnswerAndTheCountFollowsUnseenReadings() {
        signIn(credit = 30)
        val id = send().first
        fun unseen() = run<GetInboxCountUseCase, _, _>(Unit).data!!.readingsCount
        assertEquals("Will I travel?", run<GetReadingUseCase, _, _>(id).data!!.reading.question)
        assertEquals(0, unseen())
        readings.answer(id, "A long trip is near.")
        assertEquals(1, unseen())
        val reading = run<GetReadingUseCase, _, _>(id).data!!
        assertEquals("A long trip is near.", reading.reading.readingText)
        assertTrue(reading.canRate)
        assertEquals(0, unseen())
    }

    @Test
    fun ratingIsStoredAndDeletingRemovesTheReading() {
        signIn(credit = 30)
        val id = send().first
        assertFalse(run<RateReadingUseCase, _, _>(RateReadingParams(id, 4, "Kind")) is Result.Success)
        readings.answer(id, "Yes.")
        assertEquals("Thank you for your rating.", run<RateReadingUseCase, _, _>(RateReadingParams(id, 4, "Kind")).data!!.serverMessage.message)
        assertEquals(4 to "Kind", readings.readings.getValue(id).let { it.rating to it.comment })
        assertTrue(run<DeleteReadingUseCase, _, _>(id) is Result.Success)
        assertTrue(inboxIds().isEmpty())
    }

    @Test
    fun cancellingAnUnreadReadingGivesTheCreditsBack() {
        val user = signIn(credit = 30)
        val id = send().first
        assertTrue(run<CancelReadingUseCase, _, _>(id) is Result.Success)
        assertEquals(30, user.credit)
        assertTrue(inboxIds().isEmpty())
    }
}
