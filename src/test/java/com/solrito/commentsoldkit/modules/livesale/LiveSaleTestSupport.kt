package com.solrito.commentsoldkit.modules.livesale

import android.content.Context
import android.content.Intent
import com.pusher.client.Pusher
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.impl.InternalChannel
import com.solrito.commentsoldkit.ShopServerRule
import com.solrito.commentsoldkit.modules.livesale.interactors.LiveSaleInteractor
import com.solrito.commentsoldkit.modules.livesale.views.activities.LiveSaleActivity
import com.solrito.commentsoldkit.modules.major.MainActivity
import com.solrito.commentsoldkit.utils.CSTransitionSource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

// The app reaches a live sale from the main screen, once the shop's config is loaded
fun ShopServerRule.openLiveSale(replayId: Int? = null, jwt: String? = null): ActivityController<LiveSaleActivity> {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    await { main.settingsManager.appConfig.pusherKey.isNotEmpty() }
    jwt?.let {
        RuntimeEnvironment.getApplication().getSharedPreferences("commentsoldkit", Context.MODE_PRIVATE).edit()
            .putString("jwt", it).commit()
    }
    val intent = Intent(RuntimeEnvironment.getApplication(), LiveSaleActivity::class.java)
        .putExtra("coming_from", CSTransitionSource.FEED)
    replayId?.let { intent.putExtra("LIVE_REPLAY_ID", it) }
    return Robolectric.buildActivity(LiveSaleActivity::class.java, intent).setup()
}

// Delivers an event on the live sale's private channel the way Pusher does: to the listener bound for it
fun LiveSaleActivity.deliverPusherEvent(eventName: String, data: String) {
    val interactor = provideLiveSaleViewModel().interactor as LiveSaleInteractor
    val pusher = LiveSaleInteractor::class.java.getDeclaredField("pusher").apply { isAccessible = true }.get(interactor) as Pusher
    val channelName = "private-live-sale-7"
    (pusher.getPrivateChannel(channelName) as InternalChannel).handleEvent(PusherEvent(eventName, channelName, null, data))
}
