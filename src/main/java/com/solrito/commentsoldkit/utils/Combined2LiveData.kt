package com.solrito.commentsoldkit.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

// The latest values of two LiveData, emitted as a pair whenever either changes (one not yet set is null)
@Suppress("UNCHECKED_CAST")
class Combined2LiveData<A, B>(first: LiveData<A>, second: LiveData<B>) : MediatorLiveData<Pair<A, B>>() {
    init {
        addSource(first) { value = Pair(it, second.value as B) }
        addSource(second) { value = Pair(first.value as A, it) }
    }
}
