/*
 * Wraps LazyColumn so that its items are numbered, highlighted and selected through a
 * ListSelectionModel. The caller's content runs against a delegating LazyListScope that counts
 * items as they are declared and wraps each in SelectableItem. SelectableItem reads the model to
 * pick a background and writes to it on click. A LaunchedEffect keyed on the selected index then
 * scrolls that row into view.
 */
package compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A LazyColumn whose items, as [content] declares them, show the selected one of [selectionModel]
 * on [selectedItemBackground] and get selected when clicked. The selected item is scrolled into
 * view when the selection changes.
 */
@Composable
fun LazyColumnExt(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    selectionModel: ListSelectionModel,
    selectedItemBackground: Color = MaterialTheme.colors.secondary,
    content: LazyListScope.() -> Unit
) {
    // Reading the index here ties this composable to the model's state, so a new selection
    // restarts the effect below.
    val selectedIndex = selectionModel.selectedIndex
    LaunchedEffect(selectedIndex) {
        val index = selectedIndex ?: return@LaunchedEffect
        val layoutInfo = state.layoutInfo
        val item = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
        // An item that is off screen or cut at the top is snapped to the top, e.g. index 30 while
        // rows 0–12 are visible.
        if (item == null || item.offset < layoutInfo.viewportStartOffset) {
            state.scrollToItem(index)
        } else if (item.offset + item.size > layoutInfo.viewportEndOffset) {
            // An item cut at the bottom scrolls only by its overflow: offset 400 and size 60
            // against a viewport end of 440 scrolls by 20 pixels.
            state.scrollBy((item.offset + item.size - layoutInfo.viewportEndOffset).toFloat())
        }
    }
    LazyColumn(modifier, state) {
        // The wrapper is built anew each time LazyColumn runs its content, so numbering restarts
        // at 0 on every pass.
        selectableItemsScope(this, selectionModel, selectedItemBackground).content()
    }
}

/**
 * Numbers the items in the order they are declared and wraps each in a selectable box.
 */
private fun selectableItemsScope(
    scope: LazyListScope,
    selectionModel: ListSelectionModel,
    selectedItemBackground: Color
): LazyListScope = object : LazyListScope by scope {
    // The next free index across all item and items calls in declaration order.
    private var itemCount = 0

    override fun item(key: Any?, contentType: Any?, content: @Composable LazyItemScope.() -> Unit) {
        val index = itemCount++
        scope.item(key, contentType) { SelectableItem(index, selectionModel, selectedItemBackground) { content() } }
    }

    override fun items(
        count: Int,
        key: ((index: Int) -> Any)?,
        contentType: (index: Int) -> Any?,
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit
    ) {
        // Reserves a block of indices: after two single items, items(5) gets 2..6, and each row
        // gets firstIndex plus its local index.
        val firstIndex = itemCount
        itemCount += count
        scope.items(count, key, contentType) {
            SelectableItem(firstIndex + it, selectionModel, selectedItemBackground) { itemContent(it) }
        }
    }
}

@Composable
private fun SelectableItem(
    index: Int,
    selectionModel: ListSelectionModel,
    selectedItemBackground: Color,
    content: @Composable () -> Unit
) {
    // An Unspecified background draws nothing, so unselected rows show whatever lies behind them.
    val background = if (selectionModel.isIndexSelected(index)) selectedItemBackground else Color.Unspecified
    // fillMaxWidth makes the whole row width shaded and clickable. The model ignores indices
    // outside its range.
    Box(Modifier.fillMaxWidth().background(background).clickable { selectionModel.selectIndex(index) }) {
        content()
    }
}
