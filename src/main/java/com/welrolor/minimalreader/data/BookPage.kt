package com.welrolor.minimalreader.data

/** A row of `book_pages`: content is the path of the page's chapter file (or the PDF). */
data class BookPage(
    val id: Int = 0,
    val bookId: Int,
    val pageIndex: Int,
    val content: String
)
