/*
 * Drives the whole WidgetsGallery through a compose test rule, with one test per page, using
 * clicks, text input and key presses. Each test starts from a fresh gallery set by the Before
 * method. The helpers share the rule: press sends keys one at a time and waits for idle after
 * each, exists and its assert wrappers look up text across all nodes, and field finds the node
 * that accepts text input.
 */
package compose.widgets

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import org.junit.Before
import org.junit.Rule
import org.junit.Test

/**
 * Runs each page of the gallery as a user would.
 */
@OptIn(ExperimentalTestApi::class)
class WidgetsGalleryTest {
    @get:Rule
    val rule = createComposeRule()

    @Before
    fun showGallery() = rule.setContent { WidgetsGallery() }

    /**
     * Waiting after each key lets composition and effects settle before the next key acts on the
     * new state. Keys go to the root unless a node is given.
     */
    private fun press(keys: List<Key>, node: SemanticsNodeInteraction = rule.onRoot()) = keys.forEach { key ->
        node.performKeyInput { pressKey(key) }
        rule.waitForIdle()
    }

    /**
     * Uses onAllNodes so that zero or several matches are both fine, where a single-node lookup
     * would fail on either.
     */
    private fun exists(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun assertShown(vararg texts: String) = texts.forEach { check(exists(it)) { "$it is not shown" } }

    private fun assertNotShown(vararg texts: String) = texts.forEach { check(!exists(it)) { "$it is shown" } }

    /**
     * A single-node lookup, so it expects exactly one editable field on screen.
     */
    private fun field(): SemanticsNodeInteraction = rule.onNode(hasSetTextAction())

    @Test
    fun startsOnTheGridPage() {
        assertShown("Dropdown box", "Editable Text", "Grid", "AutoSuggestTextField")
        // "$177B" is the net-worth cell's format for 177 billion; the delete test expects "10"
        // gone once a row is removed.
        assertShown("No.", "Net Worth", "Source of wealth", "10", "Mukesh Ambani", "\$177B", "Berkshire Hathaway")
    }

    @Test
    fun pageListClickShowsThePageAndArrowsSwitchPages() {
        rule.onNodeWithText("Editable Text").performClick()
        assertShown("Hello, World")
        // Up from Editable Text lands on the dropdown page, showing "Item 1", and two Downs pass
        // Editable Text to reach the grid.
        press(listOf(Key.DirectionUp))
        assertShown("Item 1")
        press(listOf(Key.DirectionDown, Key.DirectionDown))
        assertShown("Jeff Bezos")
    }

    @Test
    fun dropdownShowsTheChosenItem() {
        rule.onNodeWithText("Dropdown box").performClick()
        // The first click opens the menu from the field, which shows Item 1, and the second
        // chooses Item 7. After that, neither Item 1 nor Item 8 remains on screen.
        rule.onNodeWithText("Item 1").performClick()
        rule.onNodeWithText("Item 7").performClick()
        rule.waitForIdle()
        assertShown("Item 7")
        assertNotShown("Item 1", "Item 8")
    }

    @Test
    fun editableTextKeepsWithEnterAndDropsWithEscape() {
        rule.onNodeWithText("Editable Text").performClick()
        // The double click swaps the text for the one field that field() then finds.
        rule.onNodeWithText("Hello, World").performTouchInput { doubleClick() }
        field().performTextReplacement("Bye")
        press(listOf(Key.Enter))
        assertShown("Bye")
        rule.onNodeWithText("Bye").performTouchInput { doubleClick() }
        field().performTextReplacement("Lost")
        // Escape drops "Lost", so the earlier "Bye" is still shown.
        press(listOf(Key.Escape))
        assertShown("Bye")
        assertNotShown("Lost")
    }

    @Test
    fun gridKeysMoveTheMarkAndDeleteRemovesItsRowOnce() {
        rule.onNodeWithText("Jeff Bezos").performClick()
        // Up on the first row stays there: the grid's arrows don't wrap around.
        press(listOf(Key.DirectionDown, Key.DirectionUp, Key.PageDown, Key.DirectionDown, Key.PageUp, Key.DirectionDown))
        // Delete is pressed once. The marked row, Bernard Arnault's, goes, the other names stay,
        // and "10" no longer shows.
        press(listOf(Key.Delete))
        assertNotShown("Bernard Arnault")
        assertShown("Jeff Bezos", "Elon Musk", "Bill Gates", "Mukesh Ambani")
        assertNotShown("10")
    }

    @Test
    fun autoSuggestListsChoosesAndReopens() {
        rule.onNodeWithText("AutoSuggestTextField").performClick()
        field().performClick()
        field().performTextInput("ap")
        // waitUntil retries until the suggestion appears, with no fixed delay.
        rule.waitUntil { exists("apricot") }
        assertNotShown("banana", "grape")
        // Up from the first wraps to the last, Down from the last to the first.
        press(listOf(Key.DirectionUp, Key.DirectionDown, Key.DirectionDown, Key.Enter), field())
        // Enter puts the marked suggestion into the field and closes the list, so "apple" is no
        // longer shown.
        field().assertTextEquals("apricot", includeEditableText = true)
        assertNotShown("apple")

        field().performTextReplacement("ba")
        rule.waitUntil { exists("banana") }
        // A click on the row chooses the suggestion through the menu item's onClick, in place of a
        // key.
        rule.onNodeWithText("banana").performClick()
        field().assertTextEquals("banana", includeEditableText = true)
        assertNotShown("basket")

        // A lone space must list neither fruit.
        field().performTextReplacement(" ")
        rule.waitForIdle()
        assertNotShown("apple", "banana")
    }
}
