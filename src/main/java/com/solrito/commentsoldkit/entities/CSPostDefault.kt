package com.solrito.commentsoldkit.entities

// The empty body of the "make this card the default" calls
class CSPostDefault
