package com.tordanix.ssy.data.bean

/** A watch task: watch count videos for cion coins; progress so far and whether it was received. */
data class TaskBean(val count: Int, val cion: Int, var progress: Int, var receive: Boolean)

/** One day of the seven-day sign-in: its coins and whether it is signed. */
data class SignBean(val cion: Int, var already: Boolean)
