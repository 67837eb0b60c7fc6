package com.solrito.commentsoldkit.entities

// An API call the shop server refused: its HTTP code and the message it gave
class CSError(val code: Int, message: String?) : Exception(message)
