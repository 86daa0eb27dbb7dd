/*
 * Room row keyed by soranum, with one string per column: ar, en, fr, espeur and esplat.
 */
package com.renrinex.core.bean.sora_names

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Swarnames")
class Swarnames(
    @PrimaryKey val soranum: Int,
    val ar: String,
    val en: String,
    val fr: String,
    val espeur: String,
    val esplat: String
)
