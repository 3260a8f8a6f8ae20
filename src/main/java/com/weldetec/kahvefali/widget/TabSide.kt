/*
 * LEFT and RIGHT name the two tabs; a TabListener receives the tapped one.
 */
package com.weldetec.kahvefali.widget

/** The tab of a [ReaderDetailHeaderSelector] that was tapped. */
enum class TabSide { LEFT, RIGHT }

/** What a [ReaderDetailHeaderSelector] tells of a tapped tab. */
fun interface TabListener {
    fun onTabClicked(side: TabSide)
}
