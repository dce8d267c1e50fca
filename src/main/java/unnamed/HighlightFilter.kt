/*
 * Receives sets of strings, keeps each keyword for which keywordMatches holds against any item,
 * and forwards that keyword set downstream only when at least one keyword matched.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class HighlightFilter(
    private val collector: FlowCollector<Any?>,
    private val keywords: Array<String>
) : FlowCollector<Set<*>> {

    override suspend fun emit(value: Set<*>) {
        val items = value as Set<String>
        val matches = buildSet {
            for (keyword in keywords) {
                for (item in items) {
                    if (keywordMatches(keyword, item)) {
                        add(keyword)
                    }
                }
            }
        }
        if (matches.isNotEmpty()) {
            collector.emit(matches)
        }
    }
}
