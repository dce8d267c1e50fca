/*
 * Maps each incoming version array to the set of keys whose versions differ from the previous
 * array and emits that set downstream. The previous array is kept in the holder's value, and
 * keys[i] reads its version at position indices[i].
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class ChangedKeysCollector(
    private val dataStore: BookmarkHolder,
    private val downstream: FlowCollector<Set<String>>,
    private val keys: Array<String>,
    private val indices: IntArray,
) : FlowCollector<IntArray> {
    override suspend fun emit(value: IntArray) {
        val previous = dataStore.value
        val changedKeys =
            if (previous == null) {
                keys.toSet()
            } else {
                val changed = mutableListOf<String>()
                for (index in keys.indices) {
                    val versionIndex = indices[index]
                    if (previous[versionIndex] != value[versionIndex]) {
                        changed.add(keys[index])
                    }
                }
                // When nothing changed, nothing is emitted, but the stored array still moves
                // forward.
                if (changed.isEmpty()) {
                    dataStore.value = value
                    return
                }
                changed.toSet()
            }
        downstream.emit(changedKeys)
        dataStore.value = value
    }
}
