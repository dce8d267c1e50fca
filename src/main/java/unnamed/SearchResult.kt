package unnamed

/**
 * One hit of the in-book search: the page it is on (0-based), its chapter's title, the text around
 * it, the chapter path, and whether it came from the laid-out pages (else from the chapter file).
 */
data class SearchResult(
    val pageIndex: Int,
    val chapterTitle: String,
    val snippet: String,
    val path: String,
    val fromPages: Boolean
)
