package com.quatavex.datingapp

import android.os.Looper
import com.google.firebase.database.FirebaseDatabase
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Runs the main looper until cond holds, letting background threads (IO, geo, timers) finish. */
fun idleUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** Writes a data file for a stand-in and names it in the stand-in's setting. */
fun stubData(property: String, json: String) {
    val file = File.createTempFile(property, ".json").apply { deleteOnExit(); writeText(json) }
    System.setProperty(property, file.path)
}

/** How many listeners stay registered on the database stand-in. */
fun dbListeners() = FirebaseDatabase::class.java.getDeclaredField("listeners")
    .apply { isAccessible = true }.get(FirebaseDatabase.getInstance()).let { (it as List<*>).size }
