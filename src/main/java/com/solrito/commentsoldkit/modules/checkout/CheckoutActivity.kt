package com.solrito.commentsoldkit.modules.checkout

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.stripe.android.PaymentConfiguration
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

// The bag as a screen of its own: hosts the nav_bag graph, opened from the cart buttons
@AndroidEntryPoint(AppCompatActivity::class)
class CheckoutActivity : Hilt_CheckoutActivity() {

    @Inject
    lateinit var settingsManager: CSSettingsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // the bag reports where it was opened from; callers that don't say come from an unknown place
        if (!intent.hasExtra("coming_from")) intent.putExtra("coming_from", CSTransitionSource.UNKNOWN)
        super.onCreate(savedInstanceState)
        // Klarna is paid through Stripe, which needs the shop's publishable key
        settingsManager.appConfig.stripeKey.takeIf { it.isNotBlank() }?.let {
            PaymentConfiguration.init(applicationContext, it)
        }
        setContentView(R.layout.activity_checkout)
    }
}
