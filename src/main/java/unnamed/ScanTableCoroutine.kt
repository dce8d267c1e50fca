package unnamed

private suspend fun FlowCollector2.scanTable(tbl: EncodedTable, cursor: ItemCursor) {
    val packed = tbl.packed
    val slots = packed.slots
    // The last word scanned is slots.size - 2, so a table with fewer than two words emits nothing.
    val lastSlot = slots.size - 2
    if (lastSlot < 0) return
    for (si in 0..lastSlot) {
        var word = slots[si]
        // Skip words whose control bytes are all empty or deleted
        if ((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L != -0x7f7f7f7f7f7f7f80L) {
            // laneMax is 8 for every word before lastSlot, since (si - lastSlot).inv() is
            // non-negative there. At si == lastSlot it is 0.inv() = -1, and ushr 31 gives 1, so
            // only 7 bytes are read.
            val laneMax = 8 - ((si - lastSlot).inv() ushr 31)
            for (bi in 0 until laneMax) {
                // A control byte below 0x80 marks an occupied slot
                if (word and 0xFFL < 0x80L) {
                    // The slot index is word index times 8 plus byte position, so si = 2 and bi =
                    // 3 give 19.
                    cursor.index = (si shl 3) + bi
                    emit(tbl.packed.values[cursor.index])
                }
                word = word shr 8
            }
            // Only the word at lastSlot has laneMax below 8, so the scan ends after it.
            if (laneMax != 8) return
        }
    }
}
