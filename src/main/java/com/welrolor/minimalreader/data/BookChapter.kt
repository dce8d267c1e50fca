package com.welrolor.minimalreader.data

/** A row of `book_chapters`: a table-of-contents entry and the file it points at. */
data class BookChapter(
    val id: Int = 0,
    val bookId: Int,
    val title: String,
    val contentSrc: String
)
