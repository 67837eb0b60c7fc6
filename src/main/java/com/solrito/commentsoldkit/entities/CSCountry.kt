package com.solrito.commentsoldkit.entities

// The countries the shop can ship to, by ISO code
enum class CSCountry(val countryName: String) {
    US("United States"),
    CA("Canada")
}
