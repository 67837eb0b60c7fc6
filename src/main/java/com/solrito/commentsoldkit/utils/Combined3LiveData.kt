package com.solrito.commentsoldkit.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

// The latest values of three LiveData, emitted as a triple whenever one changes (one not yet set is null)
@Suppress("UNCHECKED_CAST")
class Combined3LiveData<A, B, C>(first: LiveData<A>, second: LiveData<B>, third: LiveData<C>) :
    MediatorLiveData<Triple<A, B, C>>() {
    init {
        addSource(first) { value = Triple(it, second.value as B, third.value as C) }
        addSource(second) { value = Triple(first.value as A, it, third.value as C) }
        addSource(third) { value = Triple(first.value as A, second.value as B, it) }
    }
}
