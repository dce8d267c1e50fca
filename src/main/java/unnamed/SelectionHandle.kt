/*
 * Names which end of the text selection a drag is moving, or none.
 */
package unnamed

/** The selection handle being dragged, NONE when no drag is in progress. */
enum class SelectionHandle {
    NONE,
    START_HANDLE,
    END_HANDLE
}
