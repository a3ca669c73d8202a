/*
 * Shows one diet plan item as a card in a lazy list. Each call takes the item scope and an index,
 * picks that entry from items, and wraps DietItemDetails in a Card. It passes the shared delete
 * callback and the meal log and editor states along unchanged.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class DietItemCardContent(
    private val items: List<DietPlanItem>,
    private val onDelete: (DietPlanItem) -> Unit,
    private val mealLog: MutableState<List<MealEntry>>,
    private val editor: MutableState<MealEntry?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        with(scope) {
            // This throws if index falls outside items, so the list's item count must equal
            // items.size.
            val item = items[index]
            Card {
                DietItemDetails(
                    item = item,
                    onDelete = onDelete,
                    mealLog = mealLog,
                    editor = editor,
                )
            }
        }
    }
}
