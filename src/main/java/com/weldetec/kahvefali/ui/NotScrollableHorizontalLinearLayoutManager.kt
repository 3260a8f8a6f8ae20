package com.weldetec.kahvefali.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/*
* horizontalde row olan ama scrol yapamayan grid yapısı istiyorsak
* RecyclerView.LayoutManger=NotScrollableHorizontalLinearLayoutManager(context) ***
*/
class NotScrollableHorizontalLinearLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
    // Scrolling is disabled
    override fun canScrollHorizontally(): Boolean {
        // Constant false, so neither item count nor row width changes this answer.
        return false
    }
}
