/*
 * Immutable nested values. UserConfigration bundles one Rawayah, one Theme and two lists, and
 * UserConfigrationResponse wraps a single UserConfigration in its userConfigration field.
 */
package com.renrinex.core.api.data

data class UserConfigration(
    val rawayah: Rawayah,
    val theme: Theme,
    val books: List<TafserBook>,
    val reciters: List<Reciters>
)

data class Rawayah(
    val folderName: String,
    val pagesCount: Int,
    val drawBorder: Boolean,
    val drawPageNo: Boolean,
    val ayaFont: String?,
    val suraJuzaFont: String?
)

data class UserConfigrationResponse(val userConfigration: UserConfigration)
