package com.solrito.commentsoldkit.modules.major

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solrito.commentsoldkit.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById(R.id.main_toolbar))
    }
}
