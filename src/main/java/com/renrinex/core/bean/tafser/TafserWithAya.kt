/*
 * Flat value with the same fields as TafserAya plus an ayaID.
 */
package com.renrinex.core.bean.tafser

data class TafserWithAya(
    val itemID: Int,
    val itemText: String,
    val itemType: Int,
    val footnotes: String,
    val pageNum: Int,
    val suraNum: Int,
    val sort: Int,
    val ayaID: Int
)
