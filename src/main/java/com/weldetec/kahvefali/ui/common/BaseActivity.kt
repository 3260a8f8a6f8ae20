package com.weldetec.kahvefali.ui.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.weldetec.kahvefali.data.AppContainer

/**
 * The base of the app's screens: fills their `@Inject` fields before onCreate's body, builds their
 * ViewModels through the app's factory, and tells AppContainer which screen is in front.
 */
abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppContainer.get().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        AppContainer.get().currentActivity = this
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppContainer.get().viewModelFactory
}
