/*
 * Gives fragments one shared ProfileViewModel from whatever implements it.
 */
package com.solrito.commentsoldkit.modules.profile

interface ProfileViewModelProvider {
    fun provideProfileViewModel(): ProfileViewModel
}
