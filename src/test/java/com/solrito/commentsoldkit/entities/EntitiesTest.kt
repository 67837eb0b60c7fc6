/*
 * Plain JUnit checks of entity rules, with no Android runner. They cover a legacy cart's total,
 * address and free-shipping message, and how filter selections become query parameters. They also
 * cover order dates formatted from epoch seconds, variant lookup and price ranges on products, and
 * state lookup by country.
 */
package com.solrito.commentsoldkit.entities

import com.solrito.commentsoldkit.entities.purchaseprotection.PurchaseProtectionFees
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.TimeZone

// The rules the entities hold that screens and services rest on
class EntitiesTest {

    private val legacyCart = CSLegacyCart(
        street = "1 Main St", apartment = "Apt 2", city = "Austin", state = "TX", zip = "78701", facebookID = null,
        subTotal = 50.0, taxTotal = 4.0, shippingCharged = 6.0, couponDiscount = 10.0, deducedBalance = 5.0,
        purchaseProtectionFees = listOf(PurchaseProtectionFees("p1", "delivery", "Guarantee", "$1.50", 1.5, "", true, ""))
    )

    @Test
    fun legacyCartTotalsAddressAndFreeShippingWindow() {
        val cart: CSCart = legacyCart
        // 50 + 4 + 6 − 10 − 5 + 1.5 of purchase protection = 46.5.
        assertEquals(46.5, cart.finalAmount, 0.001)
        // A balance larger than the amount due gives 0, not a negative total.
        assertEquals(0.0, legacyCart.copy(deducedBalance = 100.0).finalAmount, 0.001)
        // Street and apartment share the first line; city, state and zip form the second.
        assertEquals("1 Main St Apt 2\nAustin, TX 78701", cart.address?.newAddressString)
        // Without a zip the cart has no address at all.
        assertNull(legacyCart.copy(zip = null).address)

        val now = System.currentTimeMillis() / 1000
        // With neither free-shipping window enabled, the message is the 24-hour default.
        assertEquals("24 hours", legacyCart.getFreeShippingWindowMessage())
        // 5 hours 30 minutes ahead reads as "5 hours", so a partial hour is dropped.
        val inFiveHours = legacyCart.copy(free24ShippingEnabled = true, free24ShippingExpireTime = (now + 5 * 3600 + 1800).toInt())
        assertEquals("5 hours", inFiveHours.getFreeShippingWindowMessage())
        val lastHour = legacyCart.copy(free1ShippingEnabled = true, free1ShippingExpireTime = (now + 1800).toInt())
        // Under an hour left, the message is the bare word.
        assertEquals("hour", lastHour.getFreeShippingWindowMessage())
    }

    @Test
    fun selectedFiltersJoinValuesPerKey() {
        val options = CSSelectedFilterOptions(true, mutableListOf("color" to "red", "size" to "S", "color" to "blue"))
        // in_stock is included, and the values of a repeated key are joined with commas in the
        // order they were added.
        assertEquals(mapOf("in_stock" to "true", "color" to "red,blue", "size" to "S"), options.toQueryMap())
    }

    @Test
    fun orderDetailDatesFromEpochSeconds() {
        val zone = TimeZone.getDefault()
        // Fixes the zone so the formatted strings below are stable, and finally restores it so
        // other tests keep the JVM's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val order = CustomerOrderDetail(1, 1_700_000_000L, "shipped", emptyList())
            // The formats are month/day/two-digit year and 12-hour time with AM/PM.
            assertEquals("11/14/23", order.dateString())
            assertEquals("10:13 PM", order.timeString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun productVariantLookupAndPriceRange() {
        val product = CSProduct(
            productID = 7, minPrice = 20.0, maxPrice = 30.0,
            inventory = listOf(CSVariant(1, 7, "Red", "S"), CSVariant(2, 7, "Red", "M"), CSVariant(3, 7, "Blue", "S"))
        )
        // Each color appears once, in order of first appearance; sizes S and M give a count of 2.
        assertEquals(listOf("Red", "Blue"), product.allColors)
        assertEquals(2, product.sizeCount)
        // The lookup ignores case.
        assertEquals(2, product.getVariant("red", "m")?.id)
        // No variant is Blue in M, so the result is null rather than a nearest match.
        assertNull(product.getVariant("blue", "M"))
        val sizesOnly = CSProduct(inventory = listOf(CSVariant(4, 8, null, "S"), CSVariant(5, 8, "", "M")))
        // A null color matches the variant whose color is an empty string.
        assertEquals(5, sizesOnly.getVariant(null, "M")?.id)

        assertEquals("$20 - $30", product.getPriceRangeRoundedWhenPossible(true))
        // With false and a minimum that is not whole, both ends show two decimals and no currency
        // sign.
        assertEquals("19.99 - 30.00", product.copy(minPrice = 19.99).getPriceRangeRoundedWhenPossible(false))
        // The feed's "$1,029.99" is read without its comma and shown as one price.
        assertEquals("$1029.99", CSFeedProduct(maxRetail = "$1,029.99").toCSProduct().getPriceRangeRoundedWhenPossible(true))
    }

    @Test
    fun statesByCountryAndAbbreviation() {
        assertEquals(CSState.TEXAS, CSState.valueOfAbbreviation("US", "tx"))
        assertEquals(CSCountry.CA, CSState.valueOfAbbreviation("CA", "ON")?.country)
        // Lookup is limited to the given country: TX is not found under CA.
        assertNull(CSState.valueOfAbbreviation("CA", "TX"))
        assertEquals(51, CSState.USMap.size)
        assertEquals("Ontario", CSState.canadaMap["ON"]?.stateName)
    }
}
