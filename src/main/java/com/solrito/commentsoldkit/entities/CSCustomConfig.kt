package com.solrito.commentsoldkit.entities

// A debug shop config: which shop and server the app talks to. Kept as JSON under STATIC_CONFIG.
data class CSCustomConfig(
    val shopApiName: String,
    val displayName: String,
    val configAppToken: String?,
    val facebookKeyHash: String?,
    val facebookAppID: String,
    val serverURLString: String
)
