/*
 * Checks that IYSViewModel closes its dialog at once on closeDialog while the choice is sent to
 * the server afterwards. With SMS turned off, the server user ends with iysSms false and iysEmail
 * true.
 */
package com.weldetec.kahvefali.ui.dialogs.iys

import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class IYSViewModelTest : AppTestBase() {
    @Test
    fun closingSendsTheChoiceToTheServerAndClosesAtOnce() {
        val user = server.newUser("ayse@example.com", "c2VjcmV0MQ==", "Ayşe").apply { token = "token-1" }
        val preferenceStorage = AppContainer.get().get(PreferenceStorage::class.java).apply { saveUserToken("token-1") }
        // Built straight from the app's factory with empty extras; no activity is needed.
        val viewModel = AppContainer.get().viewModelFactory.create(IYSViewModel::class.java, MutableCreationExtras())
        viewModel.setSmsEnabled(false)
        viewModel.closeDialog()
        assertNotNull(viewModel.dialogCloseEventsView.value)
        // The user being saved locally shows the request has finished.
        awaitUntil { preferenceStorage.user != null }
        assertEquals(false, user.iysSms)
        assertEquals(true, user.iysEmail)
    }
}
