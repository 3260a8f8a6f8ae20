/*
 * Checks that a fragment layout and a list item layout inflate to their generated binding types.
 * The item gets a throwaway FrameLayout as its parent but is not attached to it. Its root
 * therefore takes layout params from that parent and stays detached, and getBinding on the root
 * returns the same binding object.
 */
package com.weldetec.kahvefali.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.robolectric.RuntimeEnvironment
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class FragmentItemBindingTest : AppTestBase() {

    @Test
    fun fragmentAndItemLayoutsInflateToTheirBindings() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Binnaz)
        val inflater = LayoutInflater.from(context)

        val fragment = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.fragment_feed, null, false)
        assertTrue(fragment is FragmentFeedBinding)

        val item = DataBindingUtil.inflate<ItemReaderBinding>(inflater, R.layout.item_reader, FrameLayout(context), false)
        assertSame(item, DataBindingUtil.getBinding<ItemReaderBinding>(item.root))
    }
}
