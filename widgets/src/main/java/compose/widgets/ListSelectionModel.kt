package compose.widgets

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Which index of a list is selected, within the range of [indices]. Backed by snapshot state, so
 * readers recompose when the selection moves.
 */
@Stable
interface ListSelectionModel {
    /**
     * The selected index, or null when nothing is selected.
     */
    val selectedIndex: Int?

    /**
     * The indices the selection may take; empty when nothing can be selected.
     */
    val indices: IntRange

    /**
     * Selects [index] when it lies within [indices]; otherwise the selection stays as it is.
     */
    fun selectIndex(index: Int)

    /**
     * True when [index] is the selected index.
     */
    fun isIndexSelected(index: Int): Boolean = selectedIndex == index
}

/**
 * The model that never selects anything.
 */
object NoSelectionModel : ListSelectionModel {
    override val selectedIndex: Int? get() = null
    override val indices: IntRange = IntRange.EMPTY
    override fun selectIndex(index: Int) {}
}

/**
 * A model that selects at most one index within [minIndex]..[maxIndex], starting on [initItem]
 * (null selects nothing). An empty range, with [maxIndex] below [minIndex], selects nothing.
 */
fun singleItemSelectionModel(initItem: Int? = null, minIndex: Int = 0, maxIndex: Int): ListSelectionModel =
    SingleItemSelectionModel(initItem, minIndex..maxIndex)

private class SingleItemSelectionModel(initItem: Int?, override val indices: IntRange) : ListSelectionModel {
    override var selectedIndex: Int? by mutableStateOf(initItem?.takeIf { it in indices })
        private set

    override fun selectIndex(index: Int) {
        if (index in indices) {
            selectedIndex = index
        }
    }
}

/**
 * Moves the selection of [selectionModel] with Up/Down by one and PageUp/PageDown by
 * [itemsInPageProvider], kept within its range. With nothing selected, Down and PageDown select
 * the first index, Up and PageUp the last. With [continuousKeyboardArrows], Up on the first index
 * goes to the last and Down on the last to the first. Handles these four keys only, in the preview
 * pass, and consumes them.
 */
fun Modifier.moveSelectionWithKeys(
    selectionModel: ListSelectionModel,
    itemsInPageProvider: () -> Int = { 1 },
    continuousKeyboardArrows: Boolean = false
): Modifier = onPreviewKeyEvent { event ->
    val step = when (event.key) {
        Key.DirectionUp -> -1
        Key.DirectionDown -> 1
        Key.PageUp -> -itemsInPageProvider()
        Key.PageDown -> itemsInPageProvider()
        else -> return@onPreviewKeyEvent false
    }
    if (event.type == KeyEventType.KeyDown && !selectionModel.indices.isEmpty()) {
        val indices = selectionModel.indices
        val selectedIndex = selectionModel.selectedIndex
        selectionModel.selectIndex(
            when {
                selectedIndex == null -> if (step > 0) indices.first else indices.last
                continuousKeyboardArrows && step == 1 && selectedIndex == indices.last -> indices.first
                continuousKeyboardArrows && step == -1 && selectedIndex == indices.first -> indices.last
                else -> (selectedIndex + step).coerceIn(indices)
            }
        )
    }
    true
}

/**
 * The number of items visible now, at least 1.
 */
fun LazyListState.itemsInPage(): Int = layoutInfo.visibleItemsInfo.size.coerceAtLeast(1)
