/*
 * Immutable description of one file to fetch from url into destinationPath, with a name, id and
 * title.
 */
package com.renrinex.core.bean.download

data class DownloadableFile(
    val fileName: String,
    val id: Int,
    val url: String,
    val destinationPath: String,
    val title: String
)
