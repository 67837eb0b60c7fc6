/*
 * Renders SpacesCard under Robolectric with three spaces and checks the result. It checks the
 * texts of each clickable row, the one-divider gaps between rows, and that clicking a row reports
 * its type.
 */
package io.intercom.android.sdk.m5.home.ui.components

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.unit.dp
import io.intercom.android.sdk.m5.home.data.HomeCards
import io.intercom.android.sdk.m5.home.data.SpaceItem
import io.intercom.android.sdk.m5.home.data.SpaceItemType
import io.intercom.android.sdk.idle
import io.intercom.android.sdk.nodes
import io.intercom.android.sdk.setComposeContent
import io.intercom.android.sdk.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpacesCardTest {
    // Compose's main-thread dispatcher must not be left with a pending run when Robolectric clears the looper for the next test
    @After
    fun runWhatIsLeft() = idle()

    @Test
    fun showsSpacesWithBadgesAndDividersAndCallsBackWithTheClickedType() {
        val clicked = mutableListOf<SpaceItemType>()
        val spaces = HomeCards.HomeSpacesData(
            listOf(
                SpaceItem(SpaceItemType.MESSAGES, "Messages", 3),
                SpaceItem(SpaceItemType.HELP, "Help", null),
                SpaceItem(SpaceItemType.TICKETS, "Tickets", 0),
            )
        )
        val root = setComposeContent { SpacesCard(spaces) { clicked += it } }

        // Takes every node with an OnClick action, in tree order; the assertion below expects
        // exactly the three space rows.
        val rows = root.nodes().filter { SemanticsActions.OnClick in it.config }
        // A count of 3 adds a badge text to Messages, while a null count (Help) and a count of 0
        // (Tickets) leave only the title.
        assertEquals(listOf(listOf("Messages", "3"), listOf("Help"), listOf("Tickets")), rows.map { it.texts() })
        // a divider between two rows, none after the last one
        val divider = with(root.density) { 1.dp.toPx() }
        // Three rows give two gaps, and each must be exactly 1dp in pixels.
        assertEquals(listOf(divider, divider), rows.zipWithNext { a, b -> b.boundsInRoot.top - a.boundsInRoot.bottom })
        // The last row ends where its parent ends.
        assertEquals(rows.first().parent!!.boundsInRoot.bottom, rows.last().boundsInRoot.bottom)

        // Runs the Help row's click action directly, so clicked must then hold just HELP, once.
        rows[1].config[SemanticsActions.OnClick].action!!()
        assertEquals(listOf(SpaceItemType.HELP), clicked)
    }
}
