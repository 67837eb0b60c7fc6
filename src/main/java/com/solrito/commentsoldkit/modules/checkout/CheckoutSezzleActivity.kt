/*
 * Builds its WebView in code instead of from a layout and enables JavaScript on it. The
 * WebViewClient then decides, from the path of each URL the page asks to open, whether to finish
 * the activity or to let the WebView load the link itself.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

// Sezzle's checkout page for the approval link; when Sezzle sends the shopper back to the shop's complete
// address, the payment reference goes back to the bag (RESULT_OK), otherwise the payment is cancelled
class CheckoutSezzleActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set before anything loads, so any exit that does not pass through the complete
        // path, including the back key, reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url
                return when {
                    // Only the path is matched, so a query does not matter: for example,
                    // .../sezzle/complete?reference=abc returns abc. A URL without a reference
                    // puts a null extra.
                    url.path?.endsWith(COMPLETE_PATH) == true -> {
                        setResult(Activity.RESULT_OK, Intent().putExtra("SEZZLE_REF_LINK", url.getQueryParameter("reference")))
                        finish()
                        true
                    }
                    url.path?.endsWith(CANCEL_PATH) == true -> {
                        finish()
                        true
                    }
                    else -> false
                }
            }
        }
        setContentView(webView)
        // Without an approval link there is nothing to show, so the activity finishes at once with
        // the cancelled result.
        intent.getStringExtra("SEZZLE_APPROVAL_LINK")?.let { webView.loadUrl(it) } ?: finish()
    }

    companion object {
        const val COMPLETE_PATH = "sezzle/complete"
        const val CANCEL_PATH = "sezzle/cancel"
    }
}
