/*
 * Room entity stored in the Khatma table. Every column has a default, and an ID of 0 lets Room
 * assign the next key when the row is inserted.
 */
package com.torrador.quran.v2.model.Room.Entity.UserData.Khatma

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Khatma")
class Khatma(
    @PrimaryKey(autoGenerate = true)
    var ID: Int=0,
    var name: String="",
    var start_date: String="",
    var notify_time: String?="",
    var start_quarter: Int=0,
    var quarter_step: Int=0,
    var total_no_of_days: Int=0,
    var quarters_done: Int=0  ,
    var total_quarter_steps: Int=0,
    var hour: Int=0,
    var minute: Int=0,
    var alarm: Int=0

)
