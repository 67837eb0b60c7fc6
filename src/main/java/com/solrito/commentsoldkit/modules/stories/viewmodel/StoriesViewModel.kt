package com.solrito.commentsoldkit.modules.stories.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

// Whether the stories' bottom sheet (showing the bag) is opened to its full height
class StoriesViewModel : ViewModel() {
    private val bottomSheetDialogMaxHeight = MutableLiveData(false)
    val isBottomSheetDialogMaxHeight: LiveData<Boolean> = bottomSheetDialogMaxHeight

    fun updateBottomSheetDialogMaxHeight(isMaxHeight: Boolean) {
        bottomSheetDialogMaxHeight.value = isMaxHeight
    }
}
