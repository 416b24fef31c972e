package utils

import java.text.SimpleDateFormat

/**
 * The birth time (epoch ms) as dd.MM.yyyy.
 */
fun Long.toDateString(): String = SimpleDateFormat("dd.MM.yyyy").format(this)
