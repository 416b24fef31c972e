/*
 * Robolectric tests for the finder card, the matches screen and another user's profile, all inside
 * BNVActivity. Each test calls signIn first, seeds users under users with user(), then calls
 * start(); finder(), matches() and screen() wait until the wanted fragment has a view before
 * returning it. In these records, a user's likes, matches and canceled lists hold the uids of the
 * people who liked, matched or cancelled that user. The tests read back what a click or swipe
 * wrote through those lists. card() builds the exact name text the UI is expected to show.
 */
package com.quatavex.datingapp.ui.finder

import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.quatavex.datingapp.R
import com.quatavex.datingapp.dbListeners
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.idleUntil
import com.quatavex.datingapp.ui.BNVActivity
import com.quatavex.datingapp.ui.chat.DialogueFragment
import com.quatavex.datingapp.ui.match.MatchFragment
import com.quatavex.datingapp.ui.profile.ProfileOtherUserFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.Base64
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FinderMatchTest {
    private lateinit var activity: BNVActivity
    /**
     * Kept so a test can drive the activity lifecycle by hand (pause, stop, start, resume).
     */
    private lateinit var controller: ActivityController<BNVActivity>
    private lateinit var me: String
    /**
     * Points at the users node, so uids are used directly as child keys.
     */
    private val db get() = FirebaseDatabase.getInstance().reference.child("users")
    /**
     * Fixed bytes written once per test instance; this path is stored as every seeded user's
     * photo.
     */
    private val photo = File.createTempFile("photo", ".png").apply {
        deleteOnExit()
        writeBytes(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII="))
    }.path

    /**
     * Defaults make a female user aged 25 in Riga, which is what the male signed-in user Max is
     * shown in the finder.
     */
    private fun user(uid: String, name: String, sex: String = "female", years: Int = 25, city: String = "Riga",
                     likes: List<String> = listOf(), matches: List<String> = listOf(), canceled: List<String> = listOf()) {
        // One extra day back puts the birthday in the past, so the age is exactly years:
        // user(years = 30) gives a birth time 30 years and a day ago, and the card shows 30.
        val born = Calendar.getInstance().apply { add(Calendar.YEAR, -years); add(Calendar.DAY_OF_YEAR, -1) }.timeInMillis
        db.child(uid).setValue(User(uid, name, born, sex, city, "$uid@mail.io", photo,
            ArrayList(likes), ArrayList(matches), ArrayList(canceled)))
    }

    /**
     * likes and matches fill Max's own lists, that is, the uids of people who already liked or
     * matched him.
     */
    private fun signIn(likes: List<String> = listOf(), matches: List<String> = listOf()) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("max@mail.io", "secret1")
        // Waits until the new account is signed in, so uid!! can't throw.
        idleUntil { FirebaseAuth.getInstance().uid != null }
        me = FirebaseAuth.getInstance().uid!!
        user(me, "Max", "male", likes = likes, matches = matches)
    }

    /**
     * For example, card("Eva", 30, "Oslo") gives "Eva, 30\nOslo".
     */
    private fun card(name: String, years: Int = 25, city: String = "Riga") = "$name, $years\n$city"
    /**
     * Throws if the user has no record.
     */
    private fun read(uid: String) = db.child(uid).get().result.getValue(User::class.java)!!
    private fun TextView.shows(text: String) = idleUntil { this.text.toString() == text }
    private fun bnv() = activity.findViewById<BottomNavigationView>(R.id.bnv)
    private fun current() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

    /**
     * Reified, so the is-check against F works at runtime; the view != null check means the
     * fragment's binding is ready.
     */
    private inline fun <reified F> screen(): F {
        idleUntil { current() is F && current()!!.view != null }
        return current() as F
    }

    private fun start() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(BNVActivity::class.java).setup()
        activity = controller.get()
    }

    private fun finder() = screen<FinderFragment>().binding!!

    private fun matches(): MatchFragment {
        bnv().selectedItemId = R.id.matchFragment
        return screen()
    }

    /**
     * Lays out the list at an exact 1080x1920 so its rows exist, and returns each row's tv_name
     * text in display order.
     */
    private fun rows(rv: RecyclerView): List<String> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    /**
     * Sends down, move, move, up events 10 ms apart at x 500: going up, y runs 900, 700, 500, 300;
     * going down, it runs 900, 1100, 1300, 1500.
     */
    private fun swipe(view: View, up: Boolean) {
        val t = SystemClock.uptimeMillis()
        val step = if (up) -200f else 200f
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
            .forEachIndexed { i, action ->
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, action, 500f, 900f + step * i, 0))
            }
    }

    @Test
    fun finderShowsFirstOppositeSexUserNotLikedCancelledOrMatched() {
        signIn()
        // Anna, Bella and Cara each already hold me in canceled, likes or matches, and Dan is
        // male, so Eva must be shown first, ahead of Fay.
        user("anna", "Anna", canceled = listOf(me))
        user("bella", "Bella", likes = listOf(me))
        user("cara", "Cara", matches = listOf(me))
        user("dan", "Dan", sex = "male")
        user("eva", "Eva", years = 30, city = "Oslo")
        user("fay", "Fay")
        start()
        val b = finder()
        b.tvNameUser.shows(card("Eva", 30, "Oslo"))
        assertEquals(View.VISIBLE, b.boxActions.visibility)
        // The photo is loaded asynchronously; a BitmapDrawable shows the stored file was decoded.
        idleUntil { b.ivPhotoUser.drawable is BitmapDrawable }
    }

    @Test
    fun likeByButtonAndSwipeRecordsLikeAndMatchesMutualLikes() {
        // Eva already liked Max, so his like on her card is mutual.
        signIn(likes = listOf("eva"))
        user("eva", "Eva")
        user("fay", "Fay")
        start()
        val b = finder()
        b.tvNameUser.shows(card("Eva"))
        b.btnLikeUser.performClick()
        b.tvNameUser.shows(card("Fay"))
        // A mutual like writes each uid into the other's matches.
        idleUntil { read("eva").matches == listOf(me) && read(me).matches == listOf("eva") }
        // The match write leaves Eva's other fields, such as her name and photo, as they were.
        read("eva").run { assertEquals("Eva", name); assertEquals(photo, this.photo) }

        // An upward swipe likes the card, like the like button.
        swipe(b.finderLayout, up = true)
        // With no candidates left, the card shows this text and the sexy_girl drawable, and hides
        // the action buttons.
        b.tvNameUser.shows("So far no one is here :(")
        assertEquals(View.INVISIBLE, b.boxActions.visibility)
        assertEquals(R.drawable.sexy_girl, shadowOf(b.ivPhotoUser.drawable).createdFromResId)
        // Fay had not liked Max, so the like is only recorded in her likes and no match is made.
        read("fay").run { assertEquals(listOf(me), likes); assertEquals(listOf<String>(), matches) }
    }

    @Test
    fun cancelByButtonAndSwipeHidesUserAndChatOpensDialogue() {
        signIn()
        // Eva's canceled list already holds zed, so the test can check that cancelling appends
        // rather than replaces.
        user("eva", "Eva", canceled = listOf("zed"))
        user("fay", "Fay")
        user("gia", "Gia")
        start()
        val b = finder()
        b.tvNameUser.shows(card("Eva"))
        b.btnCancelUser.performClick()
        b.tvNameUser.shows(card("Fay"))
        // A downward swipe cancels the card, like the cancel button.
        swipe(b.finderLayout, up = false)
        b.tvNameUser.shows(card("Gia"))
        // Waits for the last cancel write before reading the earlier ones.
        idleUntil { read("fay").canceled == listOf(me) }
        assertEquals(listOf("zed", me), read("eva").canceled)
        assertEquals("Fay", read("fay").name)

        b.btnGoToChat.performClick()
        // The chat button opens a dialogue for the card on screen, Gia, passed as the uidP
        // argument.
        assertEquals("gia", screen<DialogueFragment>().requireArguments().getString("uidP"))
        assertEquals(View.GONE, bnv().visibility)
    }

    @Test
    fun matchesScreenListsLikesAndMatchesAndOpensProfile() {
        // Fay is both in likes and in matches, yet the likes view shows only Ann and Eva, so
        // matched users are left out of it; Kim appears in neither list.
        signIn(likes = listOf("ann", "eva", "fay"), matches = listOf("fay", "gia"))
        user("ann", "Ann", years = 22, city = "Oslo")
        user("eva", "Eva")
        user("fay", "Fay")
        user("gia", "Gia")
        user("kim", "Kim")
        start()
        val m = matches().binding!!
        idleUntil { rows(m.userList) == listOf(card("Ann", 22, "Oslo"), card("Eva")) }
        m.viewMatches.performClick()
        idleUntil { rows(m.userList) == listOf(card("Fay"), card("Gia")) }
        // The matches view is marked by the header turned 180 degrees.
        assertEquals(180f, m.head.rotationY)
        // A full lifecycle round trip returns the screen to the likes view with the header at 0
        // degrees.
        controller.pause().stop().start().resume()
        idleUntil { rows(m.userList) == listOf(card("Ann", 22, "Oslo"), card("Eva")) }
        assertEquals(0f, m.head.rotationY)
        m.viewMatches.performClick()
        idleUntil { rows(m.userList) == listOf(card("Fay"), card("Gia")) }
        // Row 1 of the matches view is Gia, so her profile opens with pUid "gia".
        m.userList.getChildAt(1).performClick()
        assertEquals("gia", screen<ProfileOtherUserFragment>().requireArguments().getString("pUid"))
    }

    @Test
    fun otherProfileLikesCancelsOpensChatAndGoesBack() {
        signIn(likes = listOf("eva"))
        user("eva", "Eva", years = 31)
        start()
        val m = matches().binding!!
        idleUntil { rows(m.userList) == listOf(card("Eva", 31)) }
        m.userList.getChildAt(0).performClick()
        val p = screen<ProfileOtherUserFragment>()
        val b = p.binding!!
        b.tvName.shows(card("Eva", 31))
        idleUntil { b.ivProfilePhoto.drawable is BitmapDrawable }
        // Fetches the FinderViewModel scoped to the profile fragment and waits until its users
        // include Eva before pressing like.
        val vm = ViewModelProvider(p)[FinderViewModel::class.java]
        idleUntil { vm.users.value.orEmpty().any { it.uid == "eva" } }

        b.btnLikeUser.performClick()
        idleUntil { read("eva").matches == listOf(me) && read(me).matches == listOf("eva") }

        b.btnCancelUser.performClick()
        // Cancelling a matched user clears likes and matches on both records and puts Max into
        // Eva's canceled list.
        idleUntil {
            val eva = read("eva"); val max = read(me)
            eva.canceled == listOf(me) && eva.likes.isNullOrEmpty() && eva.matches.isNullOrEmpty() &&
                max.likes.isNullOrEmpty() && max.matches.isNullOrEmpty()
        }
        // A second cancel must not add Max again; the test waits 500 ms and still expects a single
        // entry.
        b.btnCancelUser.performClick()
        val end = System.currentTimeMillis() + 500
        idleUntil { System.currentTimeMillis() > end }
        assertEquals(listOf(me), read("eva").canceled)

        b.btnGoToChat.performClick()
        assertEquals("eva", screen<DialogueFragment>().requireArguments().getString("uidP"))
        assertEquals(View.GONE, bnv().visibility)
        // System back leaves the dialogue for the profile, and the profile's own back button
        // returns to the matches screen, where the bottom bar shows again.
        activity.onBackPressedDispatcher.onBackPressed()
        screen<ProfileOtherUserFragment>().binding!!.btnBack.performClick()
        screen<MatchFragment>()
        assertEquals(View.VISIBLE, bnv().visibility)
    }

    @Test
    fun mutualLikeKeepsEarlierMatchesAndOtherLikes() {
        signIn(likes = listOf("ann", "bea"))
        // Ann already has a match with zed, and Bea's like on Max must survive Ann's match.
        user("ann", "Ann", matches = listOf("zed"))
        user("bea", "Bea")
        start()
        val b = finder()
        b.tvNameUser.shows(card("Ann"))
        b.btnLikeUser.performClick()
        // The like's writes are awaited without idling the main looper, so the list refresh that the
        // like sets off can't drop Ann from the list while her match is still being written.
        val end = System.currentTimeMillis() + 10000
        // Done once Max is in Ann's matches and Ann is gone from Max's likes.
        while (me !in read("ann").matches.orEmpty() || read(me).likes?.contains("ann") == true) {
            // check throws IllegalStateException with this message if 10 s pass first.
            check(System.currentTimeMillis() < end) { "match not written in 10000 ms" }
            Thread.sleep(20)
        }
        b.tvNameUser.shows(card("Bea"))
        // The new match is appended after zed, Ann moves from Max's likes to his matches, and
        // Bea's like stays.
        assertEquals(listOf("zed", me), read("ann").matches)
        assertEquals(listOf("ann"), read(me).matches)
        assertEquals(listOf("bea"), read(me).likes)
    }

    @Test
    fun usersWithTheSameNameAllShowInTurn() {
        signIn()
        // Two users share a name but have different uids; the one from Riga aged 25 shows first,
        // and cancelling her must reveal the other.
        user("mira2", "Mira", years = 30, city = "Oslo")
        user("mira1", "Mira")
        start()
        val b = finder()
        b.tvNameUser.shows(card("Mira"))
        b.btnCancelUser.performClick()
        b.tvNameUser.shows(card("Mira", 30, "Oslo"))
    }

    @Test
    fun leavingAndReturningKeepsOneListenerEach() {
        signIn()
        start()
        finder()
        // The listener count with only the finder open.
        val finderOnly = dbListeners()
        matches()
        // The matches screen adds exactly one listener on top of the finder's.
        idleUntil { dbListeners() == finderOnly + 1 }
        bnv().selectedItemId = R.id.finderFragment
        screen<FinderFragment>()
        idleUntil { true }
        // After returning to the finder, the count is the same as at first: the matches listener
        // is removed and the finder doesn't register a second one.
        assertEquals(finderOnly, dbListeners())
    }
}
