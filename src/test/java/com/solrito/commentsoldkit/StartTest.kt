/*
 * Launches MainActivity against the rule's shop server. It waits until the app config the server
 * returns has been applied and checks that the config endpoint was requested. It then walks the
 * visible view tree, collecting the non-blank TextView texts. The texts and a bitmap of the decor
 * view are written under target/, and the test passes if the feed tab's label is among the texts.
 */
package com.solrito.commentsoldkit

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solrito.commentsoldkit.app.CSApplication
import com.solrito.commentsoldkit.modules.major.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

// The README's start: CSApplication -> MainActivity; writes what the first screen shows to target/
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun launcherStartsMainActivityWithTheShopsConfig() {
        assertTrue(RuntimeEnvironment.getApplication() is CSApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tint changes only once the config answer is parsed, so this polls, idling the main
        // looper, until that has happened.
        shop.await { activity.settingsManager.appConfig.colors.tint == "#D81B60" }
        // the feed, the first tab, loads its products, live replays and live status next to the app config
        assertTrue(shop.server.received.any { it.path.joinToString("/") == "api/app/config" })
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            // Skips both INVISIBLE and GONE views along with their whole subtrees, so hidden
            // screens add no text.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        // Paths are relative to the working directory, and writeText throws if target/ does not
        // exist.
        File("target/start-screen.txt").writeText(texts.joinToString("\n"))
        // createBitmap throws on a zero width or height, which an unlaid decor view would have,
        // hence the floor of 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(texts.contains(activity.getString(R.string.tab_feed)))
    }
}
