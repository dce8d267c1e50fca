/*
 * Turns a tap on a search hit into a call to onItemClick with the hit's page index and null. The
 * handler is stored untyped and cast back to a two-argument function when invoked.
 */
package unnamed

import androidx.compose.runtime.MutableState

/**
 * A search hit's row was tapped (kind 0): the hit's page goes to onItemClick, with no highlight.
 * selectedState is carried as the row hands it over; nothing here changes it.
 */
class ClickHandler2(
    private val result: SearchResult,
    private val onItemClick: Function2<*, *, *>,
    private val selectedState: MutableState<*>,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        (onItemClick as (Any?, Any?) -> Any?).invoke(result.pageIndex, null)
    }
}
