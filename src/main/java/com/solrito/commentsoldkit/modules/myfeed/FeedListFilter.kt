package com.solrito.commentsoldkit.modules.myfeed

import com.solrito.commentsoldkit.entities.CSFeedProduct

// Which entries of a feed page stay out of the feed: the empty ones
internal fun isEmptyFeedEntry(product: CSFeedProduct?): Boolean = product == null
