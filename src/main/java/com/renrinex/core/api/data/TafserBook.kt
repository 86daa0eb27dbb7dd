/*
 * Holds one tafsir book's names, URL and file name, mapped by Gson from JSON keys.
 */
package com.renrinex.core.api.data

import com.google.gson.annotations.SerializedName

data class TafserBook(
    @SerializedName("name")
    val name:String,
    @SerializedName("name_en")
    val name_en:String,
    @SerializedName("url")
    val url:String,
    @SerializedName("file_name")
    val fileName:String
)
