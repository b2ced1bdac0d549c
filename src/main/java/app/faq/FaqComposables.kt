/*
 * Supplies the lazy-list row lambda that draws the faqItems entry at a given index with
 * FaqItemRow.
 */
package app.faq

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object FaqComposables {
    val itemContent: @Composable LazyItemScope.(Int) -> Unit = { index ->
        FaqItemRow(faqItems[index])
    }
}
