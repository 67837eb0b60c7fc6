/*
 * Hosts the PopClips pager in a single container and hands it the clip from the launching intent,
 * which may be null.
 */
package com.solrito.commentsoldkit.modules.popclips

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.databinding.ActivityPopclipsBinding
import com.solrito.commentsoldkit.entities.popclips.PCMedia
import dagger.hilt.android.AndroidEntryPoint

// The PopClips screen: the shop's clips to swipe through, starting with the one the shopper tapped (extra "popclip")
@AndroidEntryPoint(AppCompatActivity::class)
class PopClipsActivity : Hilt_PopClipsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityPopclipsBinding.inflate(layoutInflater).root)
        // Runs only on first creation: after recreation the fragment manager restores the fragment
        // itself, and replacing it would reset the pager.
        if (savedInstanceState == null) {
            @Suppress("DEPRECATION")
            val firstClip = intent.getParcelableExtra<PCMedia>("popclip")
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_view, PopClipsFragment.newInstance(firstClip))
                .commit()
        }
    }
}
