package com.solrito.commentsoldkit.modules.livesale.viewmodel

// Where the player is (ms) and whether the viewer got there by seeking
data class PlayerTime(val position: Long, val isSeekUsed: Boolean)
