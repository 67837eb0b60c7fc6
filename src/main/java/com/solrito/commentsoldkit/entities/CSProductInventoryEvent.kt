package com.solrito.commentsoldkit.entities

// The realtime "product inventory changed" event: its arrival is all the app acts on
class CSProductInventoryEvent
