/*
 * Shows a full-screen dialog that loads a legal-notice web page in a WebView and keeps a loader
 * visible while the page loads. When the page has finished loading, the dialog runs a script in
 * the page to hide or remove parts of it, then hides the loader. The views are looked up and
 * stored in fields in onCreateView, and the listeners set in onViewCreated use those fields, so
 * that order of calls matters. The back view simply dismisses the dialog.
 */
package fr.braleno.app.navigation.menu.settings.cgu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import fr.braleno.app.R
import fr.braleno.app.utils.CustomDialogFragment

class SettingsCGUFragment : CustomDialogFragment() {

    companion object {
        val TAG: String = SettingsCGUFragment::class.java.name
        fun newInstance(): SettingsCGUFragment {
            return SettingsCGUFragment()
        }
    }

    private var mBack: View? = null
    private var mWebView: WebView? = null
    private var mLoader: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME removes the dialog frame and applies the FullScreenDialog theme, so the
        // page is shown without dialog decoration.
        setStyle(STYLE_NO_FRAME, R.style.FullScreenDialog)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.settings_cgu_fragment, container, false)
        mBack = view.findViewById(R.id.settings_cgu_back)
        mWebView = view.findViewById(R.id.settings_cgu_webview)
        mLoader = view.findViewById(R.id.loader)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBack?.setOnClickListener {
            dismiss()
        }

        // JavaScript must be on both for the page itself and for the javascript: URL that is
        // loaded in onPageFinished.
        mWebView?.settings?.javaScriptEnabled = true
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Strip the site's navigation, ads and side blocks so only the legal text remains
                view.loadUrl("javascript:(function() { " +
                        "document.querySelector('#navButton').style.visibility = 'hidden';" +
                        "document.querySelector('.stickymenu').remove();" +
                        "document.querySelector('.main__footer').remove();" +
                        "document.querySelector('.wrapper__aside').remove();" +
                        "document.querySelector('.breadcrumb-mobile').remove();" +
                        "document.querySelector('.main__adds').remove();" +
                        "document.querySelector('#list-bookmakers').remove();" +
                        "document.querySelector('#pub').remove();" +
                        "})()")

                // The loader is hidden only after the cleanup script has been requested; if the
                // page never finishes loading, the loader stays visible.
                mLoader?.visibility = View.GONE
            }
        }
        // Loading starts only after the client is set, so onPageFinished is seen for this load.
        mWebView?.loadUrl("https://www.racing-site.example/mentions-legales/")
    }
}
