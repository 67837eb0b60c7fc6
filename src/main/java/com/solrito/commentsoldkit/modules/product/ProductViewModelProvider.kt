package com.solrito.commentsoldkit.modules.product

// Implemented by the screen that holds the product page's view model, so that its fragments share it
interface ProductViewModelProvider {
    fun provideProductViewModel(): ProductViewModel
}
