/*
 * Shows the banner placement view held by BralenoApplication inside this layout. Every constructor
 * inflates the layout and then runs init. init finds the container and moves the shared placement
 * view into it, detaching it first from any earlier parent. Because that view is shared, the
 * banner view initialized most recently takes it away from any other instance.
 */
package fr.braleno.app.utils

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics

import fr.braleno.app.R
import fr.braleno.app.BralenoApplication

/**
 * Hosts the single banner placement view held by BralenoApplication.
 */
class AddapptrBannerView : FrameLayout {

    /**
     * Null until init finds it in the inflated layout.
     */
    var container: FrameLayout? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Inflating must come before findViewById, or the container would not be found.
     */
    private fun init() {
        inflate(context, R.layout.addapptr_banner, this)
        container = findViewById(R.id.addapptr_banner_container)
        initBanner()
    }

    private fun initBanner() {
        // Remove ads
        container?.removeAllViews()
        try {
            val banner = BralenoApplication.instance?.bannerPlacement
            // When the application instance, the placement or its view is null, the container
            // stays empty.
            if (banner != null) {
                val view = banner.placementView
                if (view != null) {
                    val parent = view.parent
                    // addView throws IllegalStateException for a child that already has a parent,
                    // so the view is detached first.
                    if (parent is ViewGroup) {
                        // Removes from prior parent
                        parent.removeView(view)
                    }
                    val lp = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    lp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    // Wraps its content and sits horizontally centered at the bottom of the
                    // container.
                    container?.addView(view, lp)
                }
            }
        } catch (e: Exception) {
            Log.e("ZALVOTIX", "", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Detaches the placement view by emptying the container; the container must have been found
     * during init.
     */
    fun removeAddapptrBanner() {
        container!!.removeAllViews()
    }

}
