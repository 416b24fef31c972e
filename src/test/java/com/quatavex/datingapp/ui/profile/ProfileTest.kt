/*
 * Robolectric tests for the user's own profile screen, its edit screen and logout. start() creates
 * the auth user, stores the record built by the caller's lambda with uid and email replaced by the
 * signed-in ones, and launches BNVActivity. profile() and edit() open their screens through the
 * bottom bar and the edit button and wait until their fields are filled. Paper storage is wiped
 * before each test, and Glide and the default time zone are reset after, since tests touch both.
 * Photo picking is simulated through Robolectric shadows of the package manager, activity results
 * and the content resolver.
 */
package com.quatavex.datingapp.ui.profile

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Base64
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.quatavex.datingapp.R
import com.quatavex.datingapp.databinding.FragmentEditProfileBinding
import com.quatavex.datingapp.databinding.FragmentProfileBinding
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.idleUntil
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.ui.MainActivity
import com.quatavex.datingapp.ui.auth.login.LogInFragment
import io.paperdb.Paper
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import androidx.appcompat.app.AppCompatActivity

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var activity: BNVActivity
    /**
     * Uid of the account created in start; every helper that reads the record depends on it being
     * set first.
     */
    private lateinit var uid: String
    private val users get() = FirebaseDatabase.getInstance().reference.child("users")
    /**
     * Fixed bytes decoded with flags 0; they serve as the stored photo file, the picked image and
     * the expected upload content.
     */
    private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", 0)

    @Before
    fun setUp() {
        // Wiping the Paper book keeps a logout flag written by an earlier test from being seen.
        Paper.init(RuntimeEnvironment.getApplication()); Paper.book().destroy()
    }

    /**
     * Captured before invalidEditShowsItsMessageAndWritesNothing switches the zone, so tearDown
     * can restore it.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun tearDown() {
        // Glide is reset after each test so image loading starts from scratch in the next one.
        Glide.tearDown()
        TimeZone.setDefault(zone)
    }

    private fun start(user: (String) -> User) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@mail.io", "secret1")
        uid = FirebaseAuth.getInstance().uid!!
        // The lambda gets the new uid, for example to put it in likes, and copy then forces uid
        // and email to the signed-in ones.
        users.child(uid).setValue(user(uid).copy(uid = uid, email = "ann@mail.io"))
        activity = Robolectric.buildActivity(BNVActivity::class.java).setup().get()
    }

    /**
     * Exactly n years ago, so the birthday falls today and counts as passed: yearsAgo(25) shows as
     * age 25.
     */
    private fun yearsAgo(n: Int) = Calendar.getInstance().apply { add(Calendar.YEAR, -n) }.timeInMillis
    private fun stored() = users.child(uid).get().result.getValue(User::class.java)!!
    private fun bnv() = activity.findViewById<BottomNavigationView>(R.id.bnv)
    /**
     * Defaults read the main NavHost of the BNVActivity; the logout test passes MainActivity and
     * its auth host instead.
     */
    private fun current(a: AppCompatActivity = activity, host: Int = R.id.nav_host_main) =
        (a.supportFragmentManager.findFragmentById(host) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    private fun profile(): FragmentProfileBinding {
        bnv().selectedItemId = R.id.profileFragment
        // The name text is empty until the profile has loaded, so a non-empty text means the data
        // has arrived.
        idleUntil { (current() as? ProfileFragment)?.binding?.tvName?.text?.isNotEmpty() == true }
        return (current() as ProfileFragment).binding!!
    }

    private fun edit(): FragmentEditProfileBinding {
        profile().btnEdit.performClick()
        idleUntil { (current() as? EditProfileFrag)?.binding?.etName?.text?.isNotEmpty() == true }
        return (current() as EditProfileFrag).binding!!
    }

    /** Picks a date (MM/dd/yyyy) in the real date picker through its text input. */
    private fun pick(e: FragmentEditProfileBinding, date: String) {
        e.etAge.performClick()
        val fm = activity.supportFragmentManager
        // The picker is added asynchronously under the tag DATE_PICKER, so the test waits for its
        // view before searching it.
        idleUntil { fm.findFragmentByTag("DATE_PICKER")?.view != null }
        val v = (fm.findFragmentByTag("DATE_PICKER") as MaterialDatePicker<*>).requireView()
        // The header toggle switches the picker from the calendar to text input, so the date can
        // be typed.
        v.findViewById<View>(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick()
        idleUntil { v.findViewById<View>(com.google.android.material.R.id.mtrl_picker_text_input_date) != null }
        v.findViewById<TextInputLayout>(com.google.android.material.R.id.mtrl_picker_text_input_date).editText!!.setText(date)
        v.findViewById<View>(com.google.android.material.R.id.confirm_button).performClick()
        // Once confirmed, the picker is dismissed and its tag no longer finds a fragment.
        idleUntil { fm.findFragmentByTag("DATE_PICKER") == null }
    }

    private fun resolve(action: String) = shadowOf(activity.packageManager).addResolveInfoForIntent(
        Intent(action).setType("image/*"),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "gallery"; name = "gallery.Pick" } })

    @Test
    fun profileShowsNameAgeCityCountsAndStoredPhoto() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "p.png").apply { writeBytes(png) }
        // Likes hold three uids including the user's own, yet the count shows 2, so the own uid is
        // not counted; matches give 1.
        start { User(name = "Ann", age = yearsAgo(25), sex = "female", city = "Oslo", photo = Uri.fromFile(file).toString(),
            likes = arrayListOf("a", it, "b"), matches = arrayListOf("a")) }
        val b = profile()
        assertEquals("Ann, 25\nOslo", b.tvName.text.toString())
        assertEquals("2", b.tvLikeValue.text.toString())
        assertEquals("1", b.tvMatchValue.text.toString())
        // With a stored photo, the set-up button is hidden and the photo card is shown.
        assertEquals(View.GONE, b.btnSetUpPhotoProfile.visibility)
        assertEquals(View.VISIBLE, b.cvPhotoProfile.visibility)
        idleUntil { b.ivProfilePhoto.drawable != null }
    }

    @Test
    fun pickedPhotoIsShownUploadedStoredAndLoadedLater() {
        start { User(name = "Ann", age = yearsAgo(30), sex = "female", city = "Oslo") }
        var b = profile()
        assertEquals(View.VISIBLE, b.btnSetUpPhotoProfile.visibility)
        assertEquals(View.GONE, b.cvPhotoProfile.visibility)
        resolve(Intent.ACTION_GET_CONTENT) // no ACTION_PICK app: the fallback opens
        b.btnSetUpPhotoProfile.performClick()
        // The picker was launched for a result, and that intent is taken to send the result back
        // to it.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val picked = Uri.parse("content://gallery/images/1")
        // Reading the picked content URI returns the png bytes.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(picked) { png.inputStream() }
        // Views switch to the photo card right after the result arrives, before the upload
        // finishes.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(View.GONE, b.btnSetUpPhotoProfile.visibility)
        assertEquals(View.VISIBLE, b.cvPhotoProfile.visibility)
        assertTrue(b.ivProfilePhoto.drawable != null)
        // The upload lands under filesDir at storage/users/<uid>.jpg, and the record's photo
        // becomes that file's URI.
        val upload = File(activity.filesDir, "storage/users/$uid.jpg")
        idleUntil { stored().photo == Uri.fromFile(upload).toString() }
        assertArrayEquals(png, upload.readBytes())

        // Once ACTION_PICK resolves, tapping the photo launches it instead.
        resolve(Intent.ACTION_PICK)
        b.ivProfilePhoto.performClick()
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).nextStartedActivityForResult.intent.action)

        bnv().selectedItemId = R.id.finderFragment
        idleUntil { current() !is ProfileFragment }
        // Reopening the profile loads the photo from the stored record.
        b = profile()
        assertEquals(View.VISIBLE, b.cvPhotoProfile.visibility)
        idleUntil { b.ivProfilePhoto.drawable != null }
    }

    @Test
    fun editLoadsStoredDataSavesItAndGoesBack() {
        val born = Calendar.getInstance().apply { set(1990, Calendar.MARCH, 5, 12, 0) }.timeInMillis
        start { User(name = "Ann", age = born, sex = "male", city = "Oslo", likes = arrayListOf("a")) }
        val e = edit()
        assertEquals(View.GONE, bnv().visibility)
        assertEquals("Ann", e.etName.text.toString())
        // The birth time is shown as dd.MM.yyyy.
        assertEquals("05.03.1990", e.etAge.text.toString())
        assertEquals("Oslo", e.etCity.text.toString())
        // The chosen gender's button gets the ic_on background and the other gets ic_off.
        assertEquals(R.drawable.ic_on, shadowOf(e.btnMale.background).createdFromResId)
        assertEquals(R.drawable.ic_off, shadowOf(e.btnFemale.background).createdFromResId)
        e.etName.setText("Anna"); e.etCity.setText("Bergen"); e.btnFemale.performClick()
        e.btnSave.performClick()
        idleUntil { stored().name == "Anna" }
        // The whole record must match: likes and email are kept and photo stays null, so saving
        // changes only name, age, sex and city.
        assertEquals(User(uid, "Anna", born, "female", "Bergen", "ann@mail.io", likes = arrayListOf("a")), stored())
        e.btnBack.performClick()
        idleUntil { (current() as? ProfileFragment)?.binding?.tvName?.text?.endsWith("\nBergen") == true }
        assertEquals(View.VISIBLE, bnv().visibility)
    }

    @Test
    fun invalidEditShowsItsMessageAndWritesNothing() {
        // A zone other than UTC, so the test shows the stored age is the UTC start of the picked
        // day, whatever the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        start { User(name = "Ann", age = yearsAgo(30), sex = "", city = "Oslo") }
        val e = edit()
        var changes = 0
        // Counts every value event on the record; the first one is the initial value, delivered on
        // attach.
        users.child(uid).addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { changes++ }
            override fun onCancelled(error: DatabaseError) {}
        })
        // Resetting the shadow first means each assert sees the toast from this click only.
        fun save(message: String) { ShadowToast.reset(); e.btnSave.performClick(); assertEquals(message, ShadowToast.getTextOfLatestToast()) }
        // Checks run in order: empty name or city, then missing gender, then age under 18.
        e.etName.setText(""); save("Please fill all required fields")
        e.etName.setText("Ann"); e.etCity.setText(""); save("Please fill all required fields")
        e.etCity.setText("Oslo"); save("Please, select gender!")
        e.btnMale.performClick()
        pick(e, SimpleDateFormat("MM/dd/yyyy").format(yearsAgo(17)))
        save("Sorry, but you must be at least 18 years old to use this app")

        // The typed text is MM/dd/yyyy, but the field shows dd.MM.yyyy, so month and day trade
        // places.
        pick(e, "05/03/1990")
        val picked = SimpleDateFormat("dd.MM.yyyy").apply { timeZone = TimeZone.getTimeZone("UTC") }.parse("03.05.1990")!!.time
        assertEquals("03.05.1990", e.etAge.text.toString())
        e.btnSave.performClick()
        // Two events are the initial value plus this one save, so none of the rejected saves wrote
        // anything.
        idleUntil { changes == 2 }
        assertEquals(User(uid, "Ann", picked, "male", "Oslo", "ann@mail.io"), stored())
    }

    @Test
    fun saveBeforeTheProfileLoadsKeepsTheStoredProfile() {
        start { User(name = "Ann", age = yearsAgo(30), sex = "female", city = "Oslo") }
        // Saving through a new ProfileViewModel before any profile data has loaded must leave the
        // stored record unchanged after 500 ms.
        ProfileViewModel().updateDataFromRTDB("Bob", yearsAgo(40), "male", "Rome")
        val end = System.currentTimeMillis() + 500
        idleUntil { System.currentTimeMillis() > end }
        assertEquals("Ann", stored().name)
    }

    @Test
    fun logoutStoresFlagSignsOutAndOpensLogin() {
        start { User(name = "Ann", age = yearsAgo(30), sex = "female", city = "Oslo") }
        profile().btnExit.performClick()
        // The logout flag is written to Paper before sign-out.
        assertEquals(true, Paper.book().read<Boolean>("logout"))
        idleUntil { FirebaseAuth.getInstance().currentUser == null }
        // Logout finishes BNVActivity and starts MainActivity.
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The started MainActivity opens its auth host on the login screen.
        idleUntil { current(main, R.id.nav_host_auth) is LogInFragment }
    }
}
