package com.solrito.commentsoldkit.modules.livesale.viewmodel

// A screen that owns the live sale view model, for the fragments shown in it
interface LiveSaleViewModelProvider {
    fun provideLiveSaleViewModel(): LiveSaleViewModel
}
