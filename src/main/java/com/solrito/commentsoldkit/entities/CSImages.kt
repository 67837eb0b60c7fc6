package com.solrito.commentsoldkit.entities

import java.io.Serializable

// The shop's images in the app config; the app reads none of them
class CSImages : Serializable
