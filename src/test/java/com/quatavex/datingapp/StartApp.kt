package com.quatavex.datingapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.quatavex.datingapp.pres.activity.ActivityS
import geo.GeoServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command's host (not a test): launches ActivityS with the stand-ins fed from stubs/data,
 * runs the app as a phone would for a while, and saves the screen it reaches to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        System.setProperty("stubs.firestore", "stubs/data/config.json")
        System.setProperty("stubs.database", "stubs/data/database.json")
        System.setProperty("stubs.auth", "stubs/data/accounts.json")
        val geo = GeoServer.start(GeoServer.table("stubs/data/geo.properties"))
        var activity: Activity = Robolectric.buildActivity(ActivityS::class.java).setup().get()
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // Started app activities are launched the way the system would.
            shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }?.let {
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            }
            Thread.sleep(50)
        }
        geo.stop()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val manager = (activity as FragmentActivity).supportFragmentManager
        val fragment = manager.fragments.lastOrNull()?.let {
            (it as? NavHostFragment)?.childFragmentManager?.primaryNavigationFragment ?: it
        }
        println("Showing ${activity.javaClass.name} with ${fragment?.javaClass?.name}; screen saved to target/screen.png")
    }
}
