package com.solrito.commentsoldkit.modules.livesale

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pusher.client.Pusher
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.impl.InternalChannel
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.livesale.interactors.LiveSaleInteractor
import com.solrito.commentsoldkit.modules.livesale.views.fragments.BottomSheetFragment
import com.solrito.commentsoldkit.modules.livesale.views.fragments.LiveProductFragment
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import com.solrito.commentsoldkit.modules.major.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// The live sale that the main screen's live banner opens, or the replay that a card (by position) of the feed's
// carousel opens, once the shop's config is loaded; `beforeStart` runs between the tap and the screen's start
fun ShopServerRule.openLiveSale(replayCard: Int? = null, jwt: String? = null, beforeStart: () -> Unit = {}):
    ActivityController<LiveSaleActivity> {
    // Signing in comes before the main screen is built, so the main screen starts signed in.
    jwt?.let(::signIn)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // A non-empty Pusher key shows the shop's config has loaded, and the banner and carousel
    // depend on it.
    await { main.settingsManager.appConfig.pusherKey.isNotEmpty() }
    val banner = main.requireViewById<View>(R.id.live_banner)
    val carousel = main.requireViewById<RecyclerView>(R.id.live_replays_view)
    // The banner counts only while visible; a card exists only once the carousel has laid out its
    // view holder at that position.
    fun target() = if (replayCard == null) banner.takeIf { it.visibility == View.VISIBLE } else carousel.findViewHolderForAdapterPosition(replayCard)?.itemView
    await { target() != null }
    target()!!.performClick()
    // nextStartedActivity hands over the intent the tap started, and the live sale is built from
    // it.
    val intent = shadowOf(main).nextStartedActivity
    beforeStart()
    // setup() takes the screen through create, start and resume.
    return Robolectric.buildActivity(LiveSaleActivity::class.java, intent).setup()
}

// Delivers an event on the live sale's private channel the way Pusher does: to the listener bound for it
fun LiveSaleActivity.deliverPusherEvent(eventName: String, data: String) {
    val interactor = provideLiveSaleViewModel().interactor as LiveSaleInteractor
    // The private field "pusher" is read by reflection, so renaming it breaks every event delivery
    // here.
    val pusher = LiveSaleInteractor::class.java.getDeclaredField("pusher").apply { isAccessible = true }.get(interactor) as Pusher
    // This must be the private channel the interactor subscribed for sale 7, or getPrivateChannel
    // finds no listeners.
    val channelName = "private-live-sale-7"
    (pusher.getPrivateChannel(channelName) as InternalChannel).handleEvent(PusherEvent(eventName, channelName, null, data))
}

// The sheet over the live sale or replay (a product, the tray, the checkout), while it shows
fun LiveSaleActivity.sheet() = supportFragmentManager.findFragmentByTag(LiveSaleActivity.BOTTOM_SHEET_FRAGMENT) as? BottomSheetFragment

// The sheet's product page, as a tap on the product shown over the video opens it
fun ShopServerRule.openProductSheet(activity: LiveSaleActivity): LiveProductFragment {
    activity.binding.productVariants.performClick()
    await { activity.sheet()?.childFragmentManager?.findFragmentById(R.id.container) is LiveProductFragment }
    return activity.sheet()!!.childFragmentManager.findFragmentById(R.id.container) as LiveProductFragment
}
