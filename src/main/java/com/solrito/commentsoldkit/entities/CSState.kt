/*
 * Each entry carries a display name, a two-letter abbreviation and a country. The entries can be
 * looked up by country code and abbreviation. The companion builds two maps once, one per country,
 * keyed by abbreviation. valueOfAbbreviation picks one map and normalizes the abbreviation before
 * the lookup.
 */
package com.solrito.commentsoldkit.entities

// The states of the United States (with DC) and the provinces and territories of Canada
enum class CSState(val stateName: String, val abbreviation: String, val country: CSCountry) {
    /**
     * Within each country the entries are declared in alphabetical order of their names, and the
     * maps below keep that order. A new entry placed elsewhere changes the maps' iteration order.
     */
    ALABAMA("Alabama", "AL", CSCountry.US),
    ALASKA("Alaska", "AK", CSCountry.US),
    ARIZONA("Arizona", "AZ", CSCountry.US),
    ARKANSAS("Arkansas", "AR", CSCountry.US),
    CALIFORNIA("California", "CA", CSCountry.US),
    COLORADO("Colorado", "CO", CSCountry.US),
    CONNECTICUT("Connecticut", "CT", CSCountry.US),
    DELAWARE("Delaware", "DE", CSCountry.US),
    DISTRICT_OF_COLUMBIA("District of Columbia", "DC", CSCountry.US),
    FLORIDA("Florida", "FL", CSCountry.US),
    GEORGIA("Georgia", "GA", CSCountry.US),
    HAWAII("Hawaii", "HI", CSCountry.US),
    IDAHO("Idaho", "ID", CSCountry.US),
    ILLINOIS("Illinois", "IL", CSCountry.US),
    INDIANA("Indiana", "IN", CSCountry.US),
    IOWA("Iowa", "IA", CSCountry.US),
    KANSAS("Kansas", "KS", CSCountry.US),
    KENTUCKY("Kentucky", "KY", CSCountry.US),
    LOUISIANA("Louisiana", "LA", CSCountry.US),
    MAINE("Maine", "ME", CSCountry.US),
    MARYLAND("Maryland", "MD", CSCountry.US),
    MASSACHUSETTS("Massachusetts", "MA", CSCountry.US),
    MICHIGAN("Michigan", "MI", CSCountry.US),
    MINNESOTA("Minnesota", "MN", CSCountry.US),
    MISSISSIPPI("Mississippi", "MS", CSCountry.US),
    MISSOURI("Missouri", "MO", CSCountry.US),
    MONTANA("Montana", "MT", CSCountry.US),
    NEBRASKA("Nebraska", "NE", CSCountry.US),
    NEVADA("Nevada", "NV", CSCountry.US),
    NEW_HAMPSHIRE("New Hampshire", "NH", CSCountry.US),
    NEW_JERSEY("New Jersey", "NJ", CSCountry.US),
    NEW_MEXICO("New Mexico", "NM", CSCountry.US),
    NEW_YORK("New York", "NY", CSCountry.US),
    NORTH_CAROLINA("North Carolina", "NC", CSCountry.US),
    NORTH_DAKOTA("North Dakota", "ND", CSCountry.US),
    OHIO("Ohio", "OH", CSCountry.US),
    OKLAHOMA("Oklahoma", "OK", CSCountry.US),
    OREGON("Oregon", "OR", CSCountry.US),
    PENNSYLVANIA("Pennsylvania", "PA", CSCountry.US),
    RHODE_ISLAND("Rhode Island", "RI", CSCountry.US),
    SOUTH_CAROLINA("South Carolina", "SC", CSCountry.US),
    SOUTH_DAKOTA("South Dakota", "SD", CSCountry.US),
    TENNESSEE("Tennessee", "TN", CSCountry.US),
    TEXAS("Texas", "TX", CSCountry.US),
    UTAH("Utah", "UT", CSCountry.US),
    VERMONT("Vermont", "VT", CSCountry.US),
    VIRGINIA("Virginia", "VA", CSCountry.US),
    WASHINGTON("Washington", "WA", CSCountry.US),
    WEST_VIRGINIA("West Virginia", "WV", CSCountry.US),
    WISCONSIN("Wisconsin", "WI", CSCountry.US),
    WYOMING("Wyoming", "WY", CSCountry.US),
    /**
     * The Canadian entries start here. None of their abbreviations repeats a US one, but Canada's
     * country code CA is also California's abbreviation.
     */
    ALBERTA("Alberta", "AB", CSCountry.CA),
    BRITISH_COLUMBIA("British Columbia", "BC", CSCountry.CA),
    MANITOBA("Manitoba", "MB", CSCountry.CA),
    NEW_BRUNSWICK("New Brunswick", "NB", CSCountry.CA),
    NEWFOUNDLAND_AND_LABRADOR("Newfoundland and Labrador", "NL", CSCountry.CA),
    NORTHWEST_TERRITORIES("Northwest Territories", "NT", CSCountry.CA),
    NOVA_SCOTIA("Nova Scotia", "NS", CSCountry.CA),
    NUNAVUT("Nunavut", "NU", CSCountry.CA),
    ONTARIO("Ontario", "ON", CSCountry.CA),
    PRINCE_EDWARD_ISLAND("Prince Edward Island", "PE", CSCountry.CA),
    QUEBEC("Quebec", "QC", CSCountry.CA),
    SASKATCHEWAN("Saskatchewan", "SK", CSCountry.CA),
    YUKON("Yukon", "YT", CSCountry.CA);

    companion object {
        // Abbreviation -> state, in alphabetical order of the names
        val USMap: Map<String, CSState> = entries.filter { it.country == CSCountry.US }.associateBy { it.abbreviation }
        /**
         * associateBy keeps the last entry for a repeated key. Each country's abbreviations are
         * unique here, so the US map holds all 51 US entries and this map all 13 Canadian ones.
         */
        val canadaMap: Map<String, CSState> = entries.filter { it.country == CSCountry.CA }.associateBy { it.abbreviation }

        // The state or province with this abbreviation in the country with this code
        fun valueOfAbbreviation(countryCode: String, abbreviation: String?): CSState? {
            // Only a country code equal to CA, in any case, selects Canada. Every other code, MX
            // for instance, falls back to the US map.
            val states = if (countryCode.equals(CSCountry.CA.name, true)) canadaMap else USMap
            // The abbreviation is trimmed and uppercased first. ("ca", " on ") gives ONTARIO,
            // ("US", "ca") gives CALIFORNIA, ("US", "ON") gives null, and a null abbreviation
            // gives null.
            return abbreviation?.let { states[it.trim().uppercase()] }
        }
    }
}
