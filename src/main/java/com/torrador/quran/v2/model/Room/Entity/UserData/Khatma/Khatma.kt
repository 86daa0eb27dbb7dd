package com.torrador.quran.v2.model.Room.Entity.UserData.Khatma

/**
 * Every field has a default, so an empty instance can be built with no arguments.
 */
class Khatma(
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
