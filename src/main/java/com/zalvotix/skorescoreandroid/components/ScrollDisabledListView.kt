package com.zalvotix.skorescoreandroid.components

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A ListView placed inside a scrolling screen: it measures itself at the full height of its rows,
 * so it never scrolls on its own and the enclosing ScrollView scrolls the whole screen.
 */
class ScrollDisabledListView : ListView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
