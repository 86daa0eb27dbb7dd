/*
 * Immutable value holding two required strings and four nullable ones, compared by field values.
 */
package com.renrinex.core.api.data

data class Theme(
    val primaryColor: String,
    val secondryColor: String,
    val ayaImage: String?,
    val suraHeaderImage: String?,
    val ayaImageNight: String?,
    val borderUrl: String?
)
