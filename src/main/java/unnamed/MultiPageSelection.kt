package unnamed

/**
 * A selection spanning pages, with each end given as page, paragraph and char index. Nothing
 * checks that end comes after start. (MultiPageSelection.java is the decompiled form of this class.)
 */
data class MultiPageSelection(
    @JvmField val startPageIndex: Int,
    @JvmField val startParagraphIndex: Int,
    @JvmField val startCharIndex: Int,
    @JvmField val endPageIndex: Int,
    @JvmField val endParagraphIndex: Int,
    @JvmField val endCharIndex: Int
)
