/*
 * Hands out a StoriesViewModel, the holder of the stories sheet's full-height flag.
 */
package com.solrito.commentsoldkit.modules.stories.viewmodel

interface StoriesViewModelProvider {
    fun provideStoriesViewModel(): StoriesViewModel
}
