package com.quatavex.datingapp.ui.auth

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.quatavex.datingapp.R
import com.quatavex.datingapp.databinding.FragmentLogInBinding
import com.quatavex.datingapp.databinding.FragmentRegBinding
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.idleUntil
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.ui.MainActivity
import com.quatavex.datingapp.ui.auth.login.LogInFragment
import com.quatavex.datingapp.ui.auth.reg.RegFragment
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private lateinit var activity: MainActivity
    private val auth get() = FirebaseAuth.getInstance()

    @Before
    fun setUp() {
        Paper.init(RuntimeEnvironment.getApplication())
        Paper.book().destroy()
    }

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { current() != null }
    }

    private fun navHost() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_auth) as NavHostFragment
    private fun current() = navHost().childFragmentManager.primaryNavigationFragment
    private fun reg(): FragmentRegBinding {
        idleUntil { (current() as? RegFragment)?.binding != null }
        return (current() as RegFragment).binding!!
    }
    private fun login(): FragmentLogInBinding {
        idleUntil { (current() as? LogInFragment)?.binding != null }
        return (current() as LogInFragment).binding!!
    }
    private fun account(email: String) {
        auth.createUserWithEmailAndPassword(email, "secret1")
        auth.signOut()
    }
    private fun latestToast(click: View): String? {
        ShadowToast.reset()
        click.performClick()
        idleUntil { ShadowToast.shownToastCount() > 0 }
        return ShadowToast.getTextOfLatestToast()
    }
    private fun isOn(v: View) = (v.background as BitmapDrawable).bitmap === (activity.getDrawable(R.drawable.ic_on) as BitmapDrawable).bitmap

    private fun FragmentRegBinding.fill(name: String, city: String, email: String, password: String) {
        etName.setText(name); etCity.setText(city); etEmail.setText(email); etPassword.setText(password)
    }

    /** Picks a date (typed as MM/dd/yyyy) through the picker's text input and confirm button. */
    private fun pickDate(b: FragmentRegBinding, typed: String) {
        b.etAge.performClick()
        val fm = activity.supportFragmentManager
        idleUntil { fm.findFragmentByTag("DATE_PICKER")?.view != null }
        val root = (fm.findFragmentByTag("DATE_PICKER") as MaterialDatePicker<*>).requireView()
        root.findViewById<View>(R.id.mtrl_picker_header_toggle).performClick()
        idleUntil { root.findViewById<View>(R.id.mtrl_picker_text_input_date) != null }
        root.findViewById<TextInputLayout>(R.id.mtrl_picker_text_input_date).editText!!.setText(typed)
        root.findViewById<View>(R.id.confirm_button).performClick()
        idleUntil { fm.findFragmentByTag("DATE_PICKER") == null }
    }

    @Test
    fun registrationStoresProfileAfterPolicyAccept() {
        start()
        val b = reg()
        b.fill("Ann", "Paris", "ann@mail.com", "secret1")
        assertFalse(isOn(b.btnFemale) || isOn(b.btnMale))
        b.btnMale.performClick()
        assertTrue(isOn(b.btnMale)); assertFalse(isOn(b.btnFemale))
        b.btnFemale.performClick()
        assertTrue(isOn(b.btnFemale)); assertFalse(isOn(b.btnMale))
        pickDate(b, "03/05/2006")
        assertEquals("05.03.2006", b.etAge.text.toString())

        b.btnRegister.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        idleUntil { true }
        assertFalse(dialog.isShowing)
        assertNull(auth.currentUser)

        b.btnRegister.performClick()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.btn_accept).performClick()
        idleUntil { activity.isFinishing }
        assertEquals(BNVActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val uid = auth.uid!!
        val user = FirebaseDatabase.getInstance().reference.child("users").child(uid).get().result.getValue(User::class.java)!!
        assertEquals(listOf(uid, "Ann", 1141516800000L, "female", "Paris", "ann@mail.com"),
            listOf(user.uid, user.name, user.age, user.sex, user.city, user.email))
    }

    @Test
    fun registrationRefusals() {
        account("bob@mail.com")
        start()
        val b = reg()
        b.fill("Ann", "", "ann@mail.com", "secret1")
        assertEquals("Please fill all required fields", latestToast(b.btnRegister))
        b.fill("Ann", "Paris", "ann@mail.com", "12345")
        assertEquals("Please fill all required fields", latestToast(b.btnRegister))
        b.fill("Ann", "Paris", "ann@mail.com", "secret1") // no birth date
        assertEquals("Please fill all required fields", latestToast(b.btnRegister))
        pickDate(b, "03/05/2010")
        b.fill("Ann", "Paris", "", "secret1")
        assertEquals("Please fill all required fields", latestToast(b.btnRegister))
        b.fill("Ann", "Paris", "ann@mail", "secret1")
        assertEquals("Incorrect email", latestToast(b.btnRegister))
        b.fill("Ann", "Paris", "ann@mail.com", "secret1")
        assertEquals("Please, select gender!", latestToast(b.btnRegister))
        b.btnFemale.performClick()
        assertEquals("Sorry, but you must be at least 18 years old to use this app", latestToast(b.btnRegister))
        pickDate(b, "03/05/1990")
        auth.createUserWithEmailAndPassword("ann@mail.com", "other12")
        assertEquals("User with this email already exists", latestToast(b.btnRegister))
        // Signed in as Ann, a sign-up with Bob's taken email fails and writes no profile.
        b.fill("Ann", "Paris", "bob@mail.com", "secret1")
        b.btnRegister.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_accept).performClick()
        idleUntil { true }
        assertNull(FirebaseDatabase.getInstance().reference.child("users").get().result.value)
    }

    @Test
    fun loginSignsInOrShowsFailure() {
        account("bob@mail.com")
        start()
        reg().btnGoToLogIn.performClick()
        val b = login()
        b.etEmail.setText("bob@mail.com"); b.etPassword.setText("wrong12")
        assertEquals("The password is invalid.", latestToast(b.btnLogIn))
        assertEquals(1f, b.logInForm.alpha)
        assertEquals(View.GONE, b.pb.visibility)
        assertFalse(activity.isFinishing)
        assertNull(auth.currentUser)

        b.etPassword.setText("secret1")
        b.btnLogIn.performClick()
        idleUntil { activity.isFinishing }
        assertEquals(BNVActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("bob@mail.com", auth.currentUser!!.email)
    }

    @Test
    fun loginForgotPasswordBackAndSignUp() {
        account("cat@mail.com")
        start()
        reg().btnGoToLogIn.performClick()
        var b = login()
        b.etEmail.setText("cat@mail.com")
        assertEquals("Password reset email sent to cat@mail.com", latestToast(b.btnForgotPassword))
        assertEquals(listOf("cat@mail.com"), auth.sentResets)
        b.btnBack.performClick()
        reg()

        reg().btnGoToLogIn.performClick()
        b = login()
        Paper.book().write("logout", true)
        b.btnSignUp.performClick()
        reg()
        idleUntil { true }
        assertEquals(R.id.regFragment, navHost().navController.currentDestination!!.id)
        assertTrue(current() is RegFragment)
    }

    @Test
    fun afterLogoutStartLandsOnLogin() {
        Paper.book().write("logout", true)
        start()
        login()
        assertEquals(R.id.logInFragment, navHost().navController.currentDestination!!.id)
    }
}
