package com.solrito.commentsoldkit.modules.livesale.models

// Reactions (hearts) to show at once
class ReactionEvent(val count: Int)
