/*
 * Exercises the widgets through their public calls, as a library's caller would. Some tests
 * compose content with the Compose test rule and then check positions, sizes, text and semantics.
 * Others call the plain functions directly and check what they return. The auto-suggest test wires
 * in caller-supplied pieces: a menu item provider, a decorator, a text field, an input transform
 * and a veto.
 */
package compose.widgets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import org.junit.Rule
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/**
 * The widgets as a library's caller uses them, and the rules they rest on.
 */
class WidgetsLibraryTest {
    /**
     * Hosts the composition for each test. setContent may be called only once per test, so each
     * composing test builds all of its content in a single call.
     */
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun gridSpansAndSkipsColumnsInRowsGivenByInRow() {
        rule.setContent {
            // Column widths of 100, 50 and 30 put the columns' left edges at 0, 100 and 150 dp.
            SimpleGrid(columnWidths = listOf(100.dp, 50.dp, 30.dp)) {
                // The first row takes its index from inRow, and the second from row(1). Both must
                // lay out the same way.
                inRow(0) {
                    row {
                        // fillMaxWidth makes the Text as wide as its cell. A span over columns 0
                        // and 1 is 100 + 50 = 150 dp, which the width assertion checks.
                        cell(0, colSpan = 2) { Text("wide", Modifier.fillMaxWidth()) }
                        cell(2) { Text("last") }
                    }
                }
                row(1) {
                    // The empty span fills columns 0 and 1, so the next cell starts where column 2
                    // does, at 150 dp.
                    emptyCell(0, colSpan = 2)
                    cell(2) { Text("after empty") }
                }
            }
        }
        rule.onNodeWithText("wide").assertWidthIsEqualTo(150.dp)
        rule.onNodeWithText("last").assertLeftPositionInRootIsEqualTo(150.dp)
        rule.onNodeWithText("after empty").assertLeftPositionInRootIsEqualTo(150.dp)
    }

    @Test
    fun suffixIsShownAndItsOffsetsMapToTheTextEnd() {
        // Appending " kg" to "12" gives "12 kg". The suffix has no counterpart in the original
        // text.
        val transformed = AppendSuffixTransformation({ " kg" }).filter(AnnotatedString("12"))
        assertEquals("12 kg", transformed.text.text)
        // Offset 1 falls inside the original text, so it maps to the same place.
        assertEquals(1, transformed.offsetMapping.originalToTransformed(1))
        // Transformed offset 4 lies inside the suffix, so it maps back to 2, the end of "12".
        assertEquals(2, transformed.offsetMapping.transformedToOriginal(4))
    }

    @Test
    fun autoSuggestUsesTheCallersProviderDecoratorTransformAndVeto() {
        val chosen = mutableListOf<String>()
        rule.setContent {
            // Each suggestion is wrapped in a Row tagged "item", so the test can count the items
            // and click them.
            CompositionLocalProvider(LocalAutoSuggestMenuItemProvider provides AutoSuggestMenuItemProvider { onClick, content ->
                Row(Modifier.testTag("item").clickable(onClick = onClick)) { content() }
            }) {
                AutoSuggestTextField(
                    autoSuggest = { query -> listOf("apple", "apricot", "banana").filter { it.startsWith(query) } },
                    itemToString = { it },
                    inputTextTransform = { it.lowercase() },
                    onBeforeSuggestionChosen = { it != "apricot" },
                    onSuggestionChosen = { value, _ -> chosen += value },
                    dropdownMenuDecorator = { values, suggestions ->
                        Column {
                            Text("${values.size} found")
                            suggestions(Modifier)
                        }
                    },
                    textFieldProvider = { value, onTextChange, modifier -> TextField(value, onTextChange, modifier) }
                )
            }
        }
        val field = rule.onNode(hasSetTextAction())
        field.performClick()
        // "AP" is lowercased to "ap" before the suggestions are looked up. Both "apple" and
        // "apricot" match, which gives two items.
        field.performTextInput("AP")
        // Polls until the two items are shown, instead of assuming they appear at once.
        rule.waitUntil { rule.onAllNodesWithTag("item").fetchSemanticsNodes().size == 2 }
        rule.onNodeWithText("2 found").assertExists()

        // The veto rejects "apricot", so the typed text stays "AP" and nothing is added to chosen.
        rule.onNodeWithText("apricot").performClick()
        field.assertTextEquals("AP", includeEditableText = true)
        // "apple" passes the veto. The field then shows itemToString of it, and chosen records it
        // once.
        rule.onNodeWithText("apple").performClick()
        field.assertTextEquals("apple", includeEditableText = true)
        assertEquals(listOf("apple"), chosen)
    }

    @Test
    fun selectionStaysWithinItsRange() {
        // initItem 5 is outside the range 1..3, so nothing starts selected.
        val model = singleItemSelectionModel(initItem = 5, minIndex = 1, maxIndex = 3)
        assertNull(model.selectedIndex)
        // 0 is below minIndex and is ignored. Later, 4 is above maxIndex and leaves the 3 in
        // place.
        model.selectIndex(0)
        assertNull(model.selectedIndex)
        model.selectIndex(3)
        assertEquals(3, model.selectedIndex)
        model.selectIndex(4)
        assertEquals(3, model.selectedIndex)

        // A maxIndex of -1 leaves no valid index, so any selection stays null.
        val empty = singleItemSelectionModel(initItem = 0, maxIndex = -1)
        empty.selectIndex(0)
        assertNull(empty.selectedIndex)
    }

    @Test
    fun selectionLeftOverFromALongerListChoosesNothing() {
        // Index 3 is past the end of the two-item list. Because onValueChange throws, the test
        // fails if the text is changed. The checks that follow confirm that the text and the shown
        // state are untouched.
        val field = mutableStateOf(TextFieldValue("ap"))
        val shown = mutableStateOf(true)
        field.selectSuggestedValue<String>(
            index = 3, itemToString = { it }, onBeforeSuggestionChosen = null, onValueChange = { error("changed") },
            onSuggestionChosen = null, suggestedValues = listOf("apple", "apricot"), showSuggestionsState = shown,
            action = SuggestionChosenAction.MenuItemClicked
        )
        assertEquals("ap", field.value.text)
        assertEquals(true, shown.value)
    }
}
