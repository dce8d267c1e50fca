package unnamed

/**
 * One pager page: its blocks, and chapterPath, the chapter file (or PDF) it belongs to. A page whose
 * chapter is not laid out yet has no blocks.
 */
data class BookRef(@JvmField val blocks: List<ChapterAnnotation>, val chapterPath: String) {
    /** The page's text, its text blocks joined by spaces. */
    val text: String
        get() = blocks.filterIsInstance<TextBlock>().joinToString(" ") { it.text }
}
