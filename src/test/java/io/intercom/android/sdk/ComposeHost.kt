/*
 * Hosts a composable in a Robolectric ComponentActivity and reads it back through its semantics
 * tree. setComposeContent sets the content, runs the looper so it composes, then searches the
 * window's views for the Compose root. nodes flattens that root's tree, merged or unmerged, and
 * texts gives a node's own texts.
 */
package io.intercom.android.sdk

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// Hosts a composable under Robolectric in a ComponentActivity and returns its compose root
fun setComposeContent(content: @Composable () -> Unit): ViewRootForTest {
    val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    activity.setContent(content = content)
    // Idling first lets composition and layout run, so the Compose root is in the view tree before
    // the search.
    idle()
    // Depth-first search for the first ViewRootForTest. The !! below fails if the content made
    // none.
    fun find(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
    return find(activity.window.decorView)!!
}

// Runs what the main looper has to do, frames included
fun idle() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

fun ViewRootForTest.nodes(merged: Boolean = true): List<SemanticsNode> {
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    // In the merged tree, child semantics are folded into their parents. The unmerged tree keeps
    // each node's texts separate.
    return all(if (merged) semanticsOwner.rootSemanticsNode else semanticsOwner.unmergedRootSemanticsNode)
}

fun SemanticsNode.texts(): List<String> = config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()
