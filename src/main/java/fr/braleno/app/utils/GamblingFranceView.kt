/*
 * Info view that, when tapped anywhere, opens a fixed web address with an ACTION_VIEW intent.
 * Failures to start an activity, such as no app handling the address, are logged and recorded in
 * Crashlytics.
 */
package fr.braleno.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics

import fr.braleno.app.R

class GamblingFranceView : RelativeLayout {

    /**
     * The address opened on tap; nothing in this class changes it.
     */
    private var gamblingURL: String = "https://www.joueurs-info-service.fr/"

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

    private fun init() {
        inflate(context, R.layout.gambling_france_view, this)

        // The listener is set on the whole view, so a tap on any part of the inflated layout opens
        // the address.
        setOnClickListener(View.OnClickListener {
            if (context != null) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(gamblingURL)
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.recordException(e)
                    Log.e("ZALVOTIX", "", e)
                }
            }
        })
    }
}
