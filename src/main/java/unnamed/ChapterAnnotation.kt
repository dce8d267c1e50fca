package unnamed

/** One block of a chapter as the paginator lays it out: a paragraph or heading of text, or an image. */
sealed class ChapterAnnotation

/**
 * A paragraph (or part of one) with startOffset, the position of its first character in the
 * chapter's text; isHeader marks a heading.
 */
data class TextBlock(
    @JvmField val text: String,
    val startOffset: Int,
    val isHeader: Boolean,
    val isFootnote: Boolean = false
) : ChapterAnnotation()

/** An image, by the absolute path of its file. */
data class ImageBlock(val path: String) : ChapterAnnotation()
