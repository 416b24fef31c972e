package utils

import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * The birth time (epoch ms) as dd.MM.yyyy of its UTC day, the day that the date pickers store.
 */
fun Long.toDateString(): String =
    SimpleDateFormat("dd.MM.yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(this)
