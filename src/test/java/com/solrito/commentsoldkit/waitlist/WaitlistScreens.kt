/*
 * Holds the helpers the waitlist tests share. Some seed the shop server: waitlistProduct, address
 * and card. Others open the waitlist tab signed in and find its bottom sheet. The rest read
 * Compose content through semantics nodes. settle is the wait used after each action: it pauses
 * the Choreographer so frames come only as idleFor advances the looper's clock, checks the
 * condition after each 20 ms step, and fails with the list of requests the server received.
 */
package com.solrito.commentsoldkit.waitlist

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.modules.waitlistauth.WaitlistAuthBottomSheet
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import shopserver.ShopData
import shopserver.ShopServer
import shopserver.productStore
import java.time.Duration

// Runs the main looper and its frames (Compose draws on them) until the condition holds; frames come with the clock
// (not whenever one is asked for), as the sheet's spinner animates for as long as it shows
internal fun ShopServerRule.settle(condition: () -> Boolean) {
    ShadowChoreographer.setPaused(true)
    // 250 rounds, each with a 20 ms real sleep, give about five seconds for answers made off the
    // main thread to arrive before the wait fails.
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    // The message lists each received request as its method and its path joined with "/".
    throw AssertionError("timed out waiting for the shop server's answer; the app asked " + server.received.map { it.method + " " + it.path.joinToString("/") })
}

// A sold-out product the shopper has on the waitlist; its waitlist id is its variant's id
internal fun ShopServer.waitlistProduct(id: Int, name: String, color: String, price: Double = 20.0): Int {
    // The variant id is id * 100 + 1, so product 1 gives variant 101.
    val variant = ShopData.Variant(id * 100 + 1, id, color, "M", 0, price)
    // Any product with the same id is replaced, not duplicated.
    data.products.removeIf { it.id == id }
    // The product goes in the first category, so the data needs at least one category or first()
    // throws.
    data.products += ShopData.Product(id, name, "", data.categories.first().id, emptySet(), listOf(variant), 1, false)
    productStore.waitlist += id to variant.id
    return variant.id
}

internal fun address() = JsonObject().apply {
    addProperty("street", "12 Elm St")
    addProperty("city", "Springfield")
    addProperty("state", "IL")
    addProperty("zip", "62701")
    addProperty("country_code", "US")
}

internal fun card(id: Int, token: String) = JsonObject().apply {
    addProperty("id", id.toString())
    addProperty("card_id", "card_$id")
    addProperty("brand", "Visa")
    // "tok_visa_4242_7".split("_")[2] gives "4242", so a token needs at least three parts.
    addProperty("last_four", token.split("_")[2])
    addProperty("is_default", true)
    addProperty("token", token)
}

// MainActivity on the stand-in's shopper's (Sam's) waitlist tab, once the list shows this many products
internal fun ShopServerRule.openWaitlistTab(
    count: Int,
    controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)
): Pair<MainActivity, RecyclerView> {
    // Signing in before setup makes the activity start as a signed-in shopper.
    signIn("jwt-sam")
    val activity = controller.setup().get()
    activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.waitlistFeedFragment
    lateinit var list: RecyclerView
    settle {
        list = activity.findViewById(R.id.recycler_view)
        // The last row's view holder must also exist, so callers can read or click any row at
        // once.
        list.adapter?.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null
    }
    return activity to list
}

internal fun RecyclerView.clickItemButton(position: Int, buttonId: Int) {
    findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(buttonId).performClick()
}

/**
 * Gives null when no sheet is open. The cast assumes nav_host_fragment holds a NavHostFragment.
 */
internal fun MainActivity.waitlistSheet(): WaitlistAuthBottomSheet? =
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        .childFragmentManager.fragments.filterIsInstance<WaitlistAuthBottomSheet>().firstOrNull()

/**
 * Depth-first: the view itself, then each child's whole subtree in child order.
 */
internal fun View.allViews(): Sequence<View> = sequence {
    yield(this@allViews)
    if (this@allViews is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).allViews())
}

// What a Compose screen shows: its semantics nodes, with the texts under each
internal fun View.composeNodes(): List<SemanticsNode> {
    // An empty list means no Compose root lies under this view.
    val root = allViews().filterIsInstance<ViewRootForTest>().firstOrNull() ?: return emptyList()
    // The unmerged tree is used, so each node keeps only its own texts.
    fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }
    return walk(root.semanticsOwner.unmergedRootSemanticsNode)
}

/**
 * Includes the texts of every descendant, so clickComposed can match a row by the text of its
 * children.
 */
internal fun SemanticsNode.texts(): List<String> =
    (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }) + children.flatMap { it.texts() }

/**
 * Only each node's own texts are taken, because composeNodes already lists every node. Using
 * texts() here would repeat child texts.
 */
internal fun View.composedTexts(): List<String> = composeNodes().flatMap { node ->
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
}

// Taps the clickable row that shows this text
internal fun View.clickComposed(text: String) {
    // The first clickable node whose subtree shows the text is tapped. If none matches, first()
    // throws.
    composeNodes().first { it.config.contains(SemanticsActions.OnClick) && text in it.texts() }
        .config[SemanticsActions.OnClick].action!!.invoke()
}
