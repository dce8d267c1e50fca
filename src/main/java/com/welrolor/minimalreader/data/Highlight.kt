package com.welrolor.minimalreader.data

/** A row of `highlights`; a bookmark is a row whose color is "BOOKMARK". */
data class Highlight(
    val id: Int = 0,
    val bookId: Int,
    val pageIndex: Int,
    val text: String,
    val color: String,
    val groupId: Long = 0,
    val chapterPath: String,
    val chapterOffset: Int
)
