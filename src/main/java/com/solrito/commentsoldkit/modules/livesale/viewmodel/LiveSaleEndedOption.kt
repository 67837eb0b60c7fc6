package com.solrito.commentsoldkit.modules.livesale.viewmodel

import java.io.Serializable

// How a live sale screen closed because the sale is over: it ended while watched, or wasn't streaming when opened
enum class LiveSaleEndedOption : Serializable {
    DuringLive,
    NotStreaming
}
