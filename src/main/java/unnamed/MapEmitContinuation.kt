package unnamed

/**
 * Calls [action] with the slot index of every full slot described by the control bytes in [ctrl].
 * The last group holds only seven real control bytes.
 */
private inline fun forEachFullSlot(ctrl: LongArray, action: (Int) -> Unit) {
    // The final word of ctrl is never scanned. With fewer than two words there are no slots, so
    // nothing is yielded.
    val last = ctrl.size - 2
    if (last < 0) return
    for (g in 0..last) {
        val group = ctrl[g]
        val rem = if (g == last) 7 else 8
        for (lane in 0 until rem) {
            // Lane 0 is the lowest byte, so the slot index is group * 8 + lane. For example, group
            // 2, lane 3 is slot 19.
            val b = (group ushr (8 * lane)) and 0xFF
            // A control byte below 0x80 marks a full slot
            if (b < 0b10000000) action((g shl 3) + lane)
        }
    }
}

/** Lazily yields an entry for every key and value stored in the viewed map. */
internal fun emitEntries(view: SlotMapView) = iterator {
    forEachFullSlot(view.map.metadata) { i ->
        val map = view.map
        yield(MapEntry(map.keys[i], map.values[i]))
    }
}

/** Lazily yields every key stored in the viewed map. */
internal fun emitKeys(view: SlotMapView) = iterator {
    val map = view.map
    val keys = map.keys
    forEachFullSlot(map.metadata) { i -> yield(keys[i]) }
}

/** Lazily yields every value stored in the viewed map. */
internal fun emitValues(view: SlotMapValueView) = iterator {
    val map = view.map
    val values = map.values
    forEachFullSlot(map.metadata) { i -> yield(values[i]) }
}

/** Lazily yields every element stored in the viewed set. */
internal fun emitSetElements(view: SlotSetView) = iterator {
    val set = view.set
    val elements = set.elements
    forEachFullSlot(set.metadata) { i -> yield(elements[i]) }
}
