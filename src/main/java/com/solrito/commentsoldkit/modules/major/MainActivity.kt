package com.solrito.commentsoldkit.modules.major

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.entities.CSAppConfig
import com.solrito.commentsoldkit.utils.CSSettingsManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var settingsManager: CSSettingsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.main_toolbar))
        settingsManager.loadAppConfig(object : CSCallback<CSAppConfig> {
            override fun onSuccess(obj: CSAppConfig) {}

            override fun onError(t: Throwable) {
                Log.w("MainActivity", "app config not loaded, keeping the stored one", t)
            }
        })
    }
}
