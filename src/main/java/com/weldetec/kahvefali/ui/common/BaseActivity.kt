/*
 * Gives every screen injection and the app's ViewModel factory. For screens built in code, it also
 * provides a constraint layout with a toolbar over a content container. setupLayout must run
 * first, because every toolbar helper uses titleBar, which is lateinit and set only there. The
 * helpers come in alias pairs that do the same work.
 */
package com.weldetec.kahvefali.ui.common

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.widget.ContainerView
import com.weldetec.kahvefali.widget.ViewConstraints

/**
 * The base of the app's screens: fills their `@Inject` fields before onCreate's body and builds
 * their ViewModels through the app's factory. Screens laid out in code start with [setupLayout]: a
 * toolbar (hidden until asked for) over [contentLayout].
 */
abstract class BaseActivity : AppCompatActivity() {
    lateinit var rootLayout: ContainerView
    lateinit var contentLayout: ContainerView
    lateinit var titleBar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection precedes super.onCreate, so fields are filled before any code in super or in a
        // subclass's onCreate runs.
        AppContainer.get().inject(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * ViewModels requested without their own factory are built by the app's factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppContainer.get().viewModelFactory

    /** Makes [rootLayout] the screen's content: the hidden toolbar on top, [contentLayout] filling the rest. */
    open fun setupLayout() {
        rootLayout = ContainerView(this)
        // The toolbar stays GONE until setupToolbar; in the meantime contentLayout, which is
        // anchored to the toolbar's bottom, starts at the top.
        titleBar = Toolbar(this).apply { visibility = View.GONE }
        contentLayout = ContainerView(this)
        ViewConstraints(titleBar).run {
            attachTo(rootLayout)
            // A matchConstraint width together with horizontal centering stretches the toolbar
            // across the root's full width.
            setWidth(matchConstraint())
            centerHorizontally(rootLayout)
            topTo(rootLayout, top)
            applyTo(rootLayout)
        }
        ViewConstraints(contentLayout).run {
            attachTo(rootLayout)
            setWidth(matchConstraint())
            // The height fills the space between the toolbar's bottom and the root's bottom.
            setHeight(matchConstraint())
            centerHorizontally(rootLayout)
            topTo(titleBar, bottom)
            bottomTo(rootLayout, bottom)
            applyTo(rootLayout)
        }
        setContentView(rootLayout)
    }

    fun setupToolbar() {
        titleBar.visibility = View.VISIBLE
    }

    fun setupNavigationBar() = setupToolbar()

    fun setToolbarTitle(title: Int) = titleBar.setTitle(title)

    fun setNavigationTitle(title: Int) = setToolbarTitle(title)

    /** Gives the toolbar a back arrow, which calls [onNavigateBack]. */
    fun setupBackNavigation() {
        // Uses the back arrow drawable that ships with AppCompat.
        titleBar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        titleBar.setNavigationOnClickListener { onNavigateBack() }
    }

    fun addBackButton() = setupBackNavigation()

    /** Shows the toolbar with its back arrow. */
    fun setupHeader() {
        setupToolbar()
        setupBackNavigation()
    }

    @Suppress("DEPRECATION")
    open fun onNavigateBack() = onBackPressed()
}
