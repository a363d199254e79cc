/*
 * Shows the banner image of the bookmaker chosen by BookmakerManager. Tapping it opens that
 * bookmaker's Android URL in a viewing app. The view hides itself when there is no bookmaker or no
 * banner image.
 */
package fr.braleno.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.squareup.picasso.Picasso

import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager

class BookmakerBannerView : RelativeLayout {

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
        inflate(context, R.layout.bookmaker_banner, this)
        val imageView = findViewById<ImageView>(R.id.bookmaker_banner_image)

        // The bookmaker is fetched once, at construction, so later changes in BookmakerManager are
        // not reflected.
        val bookmaker = BookmakerManager.instance.getBookmakerForBanner()
        if (bookmaker == null || bookmaker.bannerImage.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            // Picasso loads the image asynchronously into the image view.
            Picasso.get().load(bookmaker.bannerImage).into(imageView)
            setOnClickListener(View.OnClickListener {
                // With no urlAndroid the tap does nothing.
                if (context != null && bookmaker.urlAndroid != null) {
                    try {
                        val bookmakerURL: Uri = Uri.parse(bookmaker.urlAndroid)
                        val bookmakerIntent = Intent(Intent.ACTION_VIEW, bookmakerURL)
                        // Errors such as ActivityNotFoundException, when no app handles the URL,
                        // are caught and logged.
                        context.startActivity(bookmakerIntent)
                    } catch (e: Exception) {
                        Log.e("BRALENO", "", e)
                    }
                }
            })
        }
    }
}
