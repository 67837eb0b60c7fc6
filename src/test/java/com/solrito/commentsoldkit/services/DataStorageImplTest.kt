/*
 * Checks DataStorageImpl against a real SharedPreferences file under Robolectric. Values written
 * through its typed setters read back, and resetLogoutData clears the sign-in and guest keys but
 * keeps the cart. The first-launch flag reads true only once, and the stored config is parsed from
 * a JSON string.
 */
package com.solrito.commentsoldkit.services

import android.content.Context
import com.solrito.commentsoldkit.services.data.DataStorageImpl
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataStorageImplTest {
    /**
     * Both tests use the same "test" file, and the second test expects isFirstLaunch() to be true
     * on its first call, so the file must start empty in each test.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
    private val storage = DataStorageImpl(prefs, Dispatchers.IO)

    @Test
    fun storesReadsAndResetsOnLogout() {
        storage.setString("jwt", "token")
        storage.setInt("ANALYTICS_USER_ID", 7)
        storage.setBoolean("PREFERENCE_IS_GUEST_MODE", true)
        storage.setBoolean("feature_flag_pop_clips_override", true)
        storage.setString("cart_api", "{}")
        assertEquals("token", storage.getString("jwt"))
        assertEquals(7, storage.getInt("ANALYTICS_USER_ID", -1))
        assertTrue(storage.getBoolean("PREFERENCE_IS_GUEST_MODE"))

        storage.resetLogoutData()

        // After the reset, strings read "notSet". The user id reads -1 even though 0 is passed as
        // the default, so the test expects the reset to leave -1 there.
        assertEquals("notSet", storage.getString("jwt"))
        assertEquals(-1, storage.getInt("ANALYTICS_USER_ID", 0))
        assertFalse(storage.getBoolean("PREFERENCE_IS_GUEST_MODE"))
        // the feature-flag screen and product pages read the overrides as booleans
        assertFalse(storage.getBoolean("feature_flag_pop_clips_override") || storage.getBoolean("feature_flag_pdp_clip_override"))
        // The cart key is not part of the logout data, so its value stays.
        assertEquals("{}", storage.getString("cart_api"))
    }

    @Test
    fun firstLaunchIsSeenOnceAndConfigIsReadFromJson() {
        assertTrue(storage.isFirstLaunch())
        assertFalse(storage.isFirstLaunch())
        // getConfigData gives null until STATIC_CONFIG holds the config's JSON.
        assertNull(storage.getConfigData())
        storage.setString("STATIC_CONFIG", """{"shopApiName":"shop","serverURLString":"http://localhost/"}""")
        assertEquals("http://localhost/", storage.getConfigData()?.serverURLString)
        storage.clearAllData()
        assertTrue(storage.getAllKeys().isEmpty())
    }
}
