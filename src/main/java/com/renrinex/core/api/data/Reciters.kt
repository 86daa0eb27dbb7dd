/*
 * Holds one reciter record that Gson parses from JSON, with each property bound to the key in its
 * `SerializedName`.
 */
package com.renrinex.core.api.data

import com.google.gson.annotations.SerializedName

/**
 * Parsing follows the `SerializedName` strings, not the property names. Renaming a property keeps
 * the mapping, but editing a key string does not. `is_tahfez` is read as an `Int`.
 */
data class Reciters (
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("rec_name_image")
    val imgName: String,
    @SerializedName("ayah_url")
    val ayahUrl: String,
    @SerializedName("sura_url")
    val suraUrl: String,
    @SerializedName("folder_name")
    val folderName: String,
    @SerializedName("is_tahfez")
    val supportTahfez: Int,
    @SerializedName("tahfez_sounds_path")
    val tahfezSoundPath:String,
    @SerializedName("tahfez_ayatdb_path")
    val tahfezAyatDB:String
)
