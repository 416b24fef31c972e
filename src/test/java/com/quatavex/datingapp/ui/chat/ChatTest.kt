/*
 * Robolectric tests for the chat tab. Each test signs in a fresh Firebase account, seeds user
 * records under users and starts BNVActivity. It then drives ChatFragment and DialogueFragment
 * through clicks and checks both the rendered rows and what was written under chat and users. The
 * default time zone is forced to UTC before every test and restored after it, so the HH:mm and day
 * texts compared here don't depend on the machine. The activity field is set only by openChat, so
 * current(), bnv() and dialogue() can be used only after it.
 */
package com.quatavex.datingapp.ui.chat

import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.quatavex.datingapp.R
import com.quatavex.datingapp.dbListeners
import com.quatavex.datingapp.entites.Message
import com.quatavex.datingapp.entites.User
import com.quatavex.datingapp.idleUntil
import com.quatavex.datingapp.ui.BNVActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private lateinit var activity: BNVActivity
    /**
     * Uid of the account created in signIn; every chat path here is keyed by it and other.
     */
    private lateinit var me: String
    /**
     * Uid of Anna, whose record openChat seeds.
     */
    private val other = "otherUid"
    /**
     * A getter, so each use asks FirebaseDatabase.getInstance() again rather than holding one
     * reference.
     */
    private val db get() = FirebaseDatabase.getInstance().reference
    /**
     * Captured when the test instance is built, before signIn switches to UTC, so restore can put
     * the machine's zone back.
     */
    private val tz = TimeZone.getDefault()

    @Before
    fun signIn() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("me@test.com", "secret1")
        // Gives the account creation one pass through idleUntil before uid is read with !!, which
        // throws if no user is signed in.
        idleUntil { true }
        me = FirebaseAuth.getInstance().uid!!
        user(User(me, "Me"))
        // Bob's dialogs hold only another uid and never me; the list tests expect exactly one row
        // (single()), so he must stay out of my chat list.
        user(User("bob", "Bob", dialogs = arrayListOf("someone")))
    }

    @After
    fun restore() = TimeZone.setDefault(tz)

    /**
     * Writes u at users/<uid>; uid!! throws for a User without a uid.
     */
    private fun user(u: User) = db.child("users").child(u.uid!!).setValue(u)

    /** Seeds the other user (listing me in dialogs when [listed]), starts the app and taps the chat tab. */
    private fun openChat(listed: Boolean): ChatFragment {
        // A real 4x4 RGB PNG, so Anna's photo path points to an image that can load; the list test
        // waits for that drawable in the dialogue.
        val photo = File.createTempFile("photo", ".png").apply {
            deleteOnExit(); ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", this)
        }
        // listed decides whether Anna's dialogs already name me; the send test starts unlisted so
        // it can see the send add me.
        user(User(other, "Anna", photo = photo.path, dialogs = if (listed) arrayListOf(me) else arrayListOf()))
        activity = Robolectric.buildActivity(BNVActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.chatFragment).performClick()
        // The chat tab's fragment is ready once its dialog list has an adapter; returning earlier
        // would hand back a fragment whose binding may still be null.
        idleUntil { (current() as? ChatFragment)?.binding?.rvDialogs?.adapter != null }
        return current() as ChatFragment
    }

    /**
     * The fragment currently shown in the main NavHost; callers use safe casts because it changes
     * while navigation runs.
     */
    private fun current() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

    private fun bnv() = activity.findViewById<View>(R.id.bnv)

    /** Waits until the dialogue shows the other user and its loading spinner is gone. */
    private fun dialogue(): DialogueFragment {
        idleUntil { (current() as? DialogueFragment)?.binding?.tvName?.text?.toString() == "Anna" }
        // Second wait: after the name is shown, the latest dialog (the loading spinner) must be
        // hidden before the test clicks anything.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        return current() as DialogueFragment
    }

    /**
     * Measures and lays out the list at an exact 1080x1920, so the RecyclerView creates its
     * children without a window; only laid-out children are returned, top to bottom.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns the snapshot at path from the get() Task's result.
     */
    private fun read(path: String) = db.child(path).get().result

    /**
     * Formats a millisecond Long as HH:mm in the default zone, which is UTC during these tests; t
     * must be a Long or the cast throws.
     */
    private fun hhmm(t: Any?) = SimpleDateFormat("HH:mm").format(Date(t as Long))

    @Test
    fun sendStoresMessageForBothAndShowsItNewestFirst() {
        val chat = openChat(listed = false)
        chat.navController.navigate(ChatFragmentDirections.actionChatFragmentToDialogueFragment(other))
        val b = dialogue().binding!!

        // Sending with an empty field must write nothing, so after the work runs the whole chat
        // node is still null.
        b.btnSendMessage.performClick()
        idleUntil { true }
        assertNull(read("chat").value)

        val before = System.currentTimeMillis()
        b.etMessage.setText("Hello")
        b.btnSendMessage.performClick()
        // The input is cleared right on click, before any write completes.
        assertEquals("", b.etMessage.text.toString())
        idleUntil { read("users/$other").getValue(User::class.java).dialogs.isNotEmpty() &&
            read("users/$me").getValue(User::class.java).dialogs.isNotEmpty() }
        assertEquals(listOf(me), read("users/$other").getValue(User::class.java).dialogs)
        assertEquals(listOf(other), read("users/$me").getValue(User::class.java).dialogs)
        // single() fails unless exactly one message is stored on each side of the conversation.
        val mine = read("chat/$me/$other").children.single()
        val theirs = read("chat/$other/$me").children.single()
        // Both copies share one push key, and the two stored values are equal.
        assertEquals(mine.key, theirs.key)
        val sent = mine.getValue(Message::class.java)
        assertEquals(sent, theirs.getValue(Message::class.java))
        // messageId carries the sender's uid here, not a message key.
        assertEquals(me, sent.messageId)
        assertEquals("Hello", sent.message)
        assertTrue((sent.date as Long) in before..System.currentTimeMillis())

        // Anna's reply is 60_000 ms, one minute, after my message, so it sorts as newer.
        val reply = Message(other, "Hey", sent.date as Long + 60_000)
        db.child("chat/$me/$other").child(db.push().key!!).setValue(reply)
        db.child("chat/$me/$other").child(db.push().key!!).setValue(reply) // the same text sent twice in one ms
        // Three rows means the two equal replies are not merged into one, because their keys
        // differ.
        idleUntil { rows(b.rvMessages).size == 3 }
        // Newest first: the first row is a reply and the third is my "Hello".
        val (first, _, oldest) = rows(b.rvMessages)
        // Messages from the other user use the left item, and mine use the right item; each row
        // hides the other side.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.left_item).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.right_item).visibility)
        assertEquals("Hey", first.text(R.id.tv_message_left))
        assertEquals(hhmm(reply.date), first.text(R.id.tv_date_message_user_left))
        assertEquals(View.VISIBLE, oldest.findViewById<View>(R.id.right_item).visibility)
        assertEquals(View.GONE, oldest.findViewById<View>(R.id.left_item).visibility)
        assertEquals("Hello", oldest.text(R.id.tv_message_right))
        assertEquals(hhmm(sent.date), oldest.text(R.id.tv_date_message_user_right))
    }

    @Test
    fun chatListShowsDialogsWithLastMessageAndOpensOne() {
        val noonMarch5 = 1709640000000L
        // The older message is 3 * 86_400_000 ms, three days, earlier; the row must show the newer
        // one, keyed k2.
        db.child("chat/$me/$other/k1").setValue(Message(other, "Old", noonMarch5 - 3 * 86_400_000L))
        db.child("chat/$me/$other/k2").setValue(Message(me, "See you", noonMarch5))
        val rv = openChat(listed = true).binding!!.rvDialogs
        // Messages load asynchronously, so the test waits for the last-message text before reading
        // the row.
        idleUntil { rows(rv).firstOrNull()?.text(R.id.tv_last_message) == "See you" }
        val row = rows(rv).single()
        assertEquals("Anna", row.text(R.id.tv_name))
        // The date comes from the newest message and is shown as the month name, a comma and a
        // two-digit day.
        assertEquals("March, 05", row.text(R.id.tv_date_last_message))
        val adapter = rv.adapter as ChatAdapter
        // Rebinding the row to a user with no messages under chat/me must blank both texts, so a
        // reused row keeps none of Anna's text; Anna's list is put back after.
        val anna = adapter.items
        adapter.items = listOf(User("bob", "Bob"))
        rows(rv).single().run { assertEquals("", text(R.id.tv_last_message)); assertEquals("", text(R.id.tv_date_last_message)) }
        adapter.items = anna

        rows(rv).single().performClick()
        val d = dialogue()
        // The bottom navigation is hidden while a dialogue is open.
        assertEquals(View.GONE, bnv().visibility)
        idleUntil { d.binding!!.ivPhotoPotentialUser.drawable != null }
    }

    @Test
    fun reportBoxOpensClosesAndAnswersAndBackLeaves() {
        val rv = openChat(listed = true).binding!!.rvDialogs
        // The listener count while only the chat list is shown, compared again after leaving the
        // dialogue.
        val chatListeners = dbListeners()
        rows(rv).single().performClick()
        val b = dialogue().binding!!
        b.btnReportBox.performClick()
        assertEquals(View.VISIBLE, b.boxReport.visibility)
        b.btnCancel.performClick()
        assertEquals(View.GONE, b.boxReport.visibility)

        b.btnReportBox.performClick()
        b.btnReport.performClick()
        // Reporting with no reason selected shows this toast, and the box still closes.
        assertEquals("Please select reason to report", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, b.boxReport.visibility)

        b.btnReportBox.performClick()
        // Two reasons are picked before reporting.
        b.report2.performClick()
        b.report3.performClick()
        b.btnReport.performClick()
        assertEquals("Your report will be reviewed", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, b.boxReport.visibility)

        b.btnBack.performClick()
        idleUntil { current() is ChatFragment && bnv().visibility == View.VISIBLE }
        // Back on the list, the listener count must return to its earlier value, so every listener
        // the dialogue added is removed.
        idleUntil { dbListeners() == chatListeners }
    }
}
