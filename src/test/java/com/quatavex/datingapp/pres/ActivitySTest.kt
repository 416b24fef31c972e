package com.quatavex.datingapp.pres

import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import com.quatavex.datingapp.R
import com.quatavex.datingapp.idleUntil
import com.quatavex.datingapp.pres.activity.ActivityS
import com.quatavex.datingapp.stubData
import com.quatavex.datingapp.ui.MainActivity
import geo.GeoServer
import onboarding.AutoScrollTask
import onboarding.OnboardingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ActivitySTest {
    private var geo: GeoServer? = null
    private lateinit var controller: ActivityController<ActivityS>
    private val activity get() = controller.get()

    private fun config(origin: Int = 1, geos: String = "US,GB") = stubData("stubs.firestore", """{"_4587/_4587": {
        "origin": $origin, "power": "https://power.example/", "privacy": "https://privacy.example/", "lao": "$geos",
        "slo_en1": "Meet", "slo_en2": "Chat", "slo_en3": "Date", "slo_ru1": "Ru1", "slo_ru2": "Ru2", "slo_ru3": "Ru3",
        "privaen": "Read our %spolicy%s.", "privaru": "Ru %spolitika%s."}}""")

    @Before
    fun setUp() {
        geo = GeoServer.start(mapOf("127.0.0.1" to "US"))
    }

    @After
    fun tearDown() {
        geo?.stop()
        System.clearProperty("stubs.firestore")
        Locale.setDefault(Locale.US)
    }

    private fun start(): ActivityS {
        controller = Robolectric.buildActivity(ActivityS::class.java).setup()
        return activity
    }

    private fun onboarding(): OnboardingFragment {
        idleUntil { activity.supportFragmentManager.findFragmentById(R.id.frag) != null }
        return activity.supportFragmentManager.findFragmentById(R.id.frag) as OnboardingFragment
    }

    private fun shownUrl(): String? {
        val web = activity.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) }
        return shadowOf(web as WebView).lastLoadedUrl
    }

    private fun prefs() = activity.getSharedPreferences(activity.packageName + "4465", Context.MODE_PRIVATE)

    @Test
    fun firstStartShowsOnboardingGatedByConsent() {
        config()
        start()
        val f = onboarding()
        val b = f.binding
        assertEquals(View.GONE, activity.binding.loaderLayout.loaderView.visibility)
        assertEquals(3, b.pager.adapter!!.itemCount)
        assertEquals("Read our policy.", b.privacy.text.toString())
        assertFalse(b.next.isEnabled)
        assertEquals(0.25f, b.next.alpha)
        b.checkbox.performClick()
        assertTrue(b.next.isEnabled)
        assertEquals(1f, b.next.alpha)
        b.checkbox.performClick()
        assertFalse(b.next.isEnabled)
        idleUntil(8000) { b.pager.currentItem == 1 }
    }

    @Test
    fun ruLocaleGetsRuTexts() {
        Locale.setDefault(Locale("ru"))
        config()
        start()
        assertEquals("Ru politika.", onboarding().binding.privacy.text.toString())
    }

    @Test
    fun nextWithCheckPassedStoresConsentAndShowsPower() {
        config()
        start()
        val b = onboarding().binding
        b.checkbox.performClick()
        b.next.performClick()
        assertTrue(prefs().getBoolean("KEY_2", false))
        assertEquals("https://power.example/", shownUrl())
    }

    @Test
    fun nextWithCheckFailedOpensMainActivity() {
        config(geos = "DE")
        start()
        val b = onboarding().binding
        b.checkbox.performClick()
        b.next.performClick()
        assertFalse(prefs().getBoolean("KEY_1", true))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun originZeroFailsTheCheck() {
        config(origin = 0)
        start()
        onboarding().binding.run { checkbox.performClick(); next.performClick() }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun privacyLinkShowsPrivacyAddress() {
        config()
        start()
        val text = onboarding().binding.privacy.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(activity.binding.root)
        assertEquals("https://privacy.example/", shownUrl())
    }

    @Test
    fun laterStartsSkipOnboarding() {
        config()
        RuntimeEnvironment.getApplication().getSharedPreferences("com.quatavex.datingapp4465", 0).edit()
            .putBoolean("KEY_2", true).commit()
        start()
        idleUntil { shownUrl() == "https://power.example/" }

        RuntimeEnvironment.getApplication().getSharedPreferences("com.quatavex.datingapp4465", 0).edit()
            .putBoolean("KEY_2", false).putBoolean("KEY_1", false).commit()
        start()
        idleUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun failedOrMissingConfigShowsErrorAndFinishes() {
        System.setProperty("stubs.firestore", "/nonexistent/config.json")
        start()
        idleUntil { activity.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
        ShadowToast.reset()
        stubData("stubs.firestore", "{}")
        start()
        idleUntil { activity.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
    }

    @Test
    fun noGeoAnswerShowsErrorAndFinishes() {
        geo!!.stop(); geo = null
        System.setProperty("http.proxyHost", "127.0.0.1"); System.setProperty("http.proxyPort", "9")
        config()
        start()
        idleUntil { activity.isFinishing }
        assertEquals("Error geoCode = null", ShadowToast.getTextOfLatestToast())
        assertEquals(null, activity.supportFragmentManager.findFragmentById(R.id.frag))
        System.clearProperty("http.proxyHost"); System.clearProperty("http.proxyPort")
    }

    @Test
    fun autoScrollTickAfterDetachDoesNothing() = AutoScrollTask(OnboardingFragment()).run()
}
