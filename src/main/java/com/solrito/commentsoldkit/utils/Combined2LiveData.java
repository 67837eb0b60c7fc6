package com.solrito.commentsoldkit.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import kotlin.Pair;

// The latest values of two LiveData, emitted as a pair whenever either changes (one not yet set is null)
public class Combined2LiveData<A, B> extends MediatorLiveData<Pair<A, B>> {
    public Combined2LiveData(LiveData<A> first, LiveData<B> second) {
        addSource(first, value -> setValue(new Pair<>(value, second.getValue())));
        addSource(second, value -> setValue(new Pair<>(first.getValue(), value)));
    }
}
