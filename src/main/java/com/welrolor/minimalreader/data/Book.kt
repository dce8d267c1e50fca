package com.welrolor.minimalreader.data

/** A row of `books`. shelfName holds the book's shelves as a comma-separated list. */
data class Book(
    val id: Int = 0,
    val title: String,
    val author: String,
    val coverColor: String,
    val lastPage: Int = 0,
    val totalPages: Int,
    val tocJson: String = "",
    val lastChapterPath: String = "",
    val lastChapterOffset: Int = 0,
    val shelfName: String = ""
)
