package bottomsheet

import android.app.Activity
import android.content.ClipDescription
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputContentInfo
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.input.ContentCommitConnection
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    private val view = View(RuntimeEnvironment.getApplication())

    @Test
    fun stateClickListenerSetsItsStateAndHandlesTheAction() {
        val behavior = BottomSheetBehavior<View>()
        assertTrue(StateClickListener(behavior, BottomSheetBehavior.STATE_EXPANDED).perform(view, null))
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
    }

    @Test
    fun insetsCallbackFollowsOnlyImeAnimations() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sheet = View(activity).also { activity.setContentView(it) }
        val callback = SheetInsetsAnimationCallback(sheet)
        val insets = WindowInsetsCompat.CONSUMED
        val ime = WindowInsetsAnimationCompat(WindowInsetsCompat.Type.ime(), null, 100)
        callback.onPrepare(ime)
        sheet.offsetTopAndBottom(-200) // the keyboard pushes the sheet up by 200
        callback.onStart(ime, WindowInsetsAnimationCompat.BoundsCompat(Insets.NONE, Insets.NONE))
        assertEquals(200f, sheet.translationY)
        fun progress(type: Int) = assertSame(insets, callback.onProgress(insets,
            listOf(WindowInsetsAnimationCompat(type, null, 100).apply { fraction = 0.25f })))
        sheet.translationY = 7f
        progress(WindowInsetsCompat.Type.systemBars())
        assertEquals(7f, sheet.translationY)
        progress(WindowInsetsCompat.Type.ime())
        assertEquals(150f, sheet.translationY)
    }

    @Test
    fun commitContentAsksListenerFirstThenWrappedConnection() {
        var wrappedCalls = 0
        val target = object : BaseInputConnection(view, false) {
            override fun commitContent(info: InputContentInfo, flags: Int, opts: Bundle?) = (++wrappedCalls > 0)
        }
        var accept = true
        var seen: InputContentInfoCompat? = null
        val connection = ContentCommitConnection(target, InputConnectionCompat.OnCommitContentListener { info, _, _ ->
            seen = info; accept })
        val info = InputContentInfo(Uri.parse("content://media/1"), ClipDescription("gif", arrayOf("image/gif")))
        assertTrue(connection.commitContent(info, 0, null))
        assertSame(info, seen!!.unwrap())
        assertEquals(0, wrappedCalls)
        accept = false
        assertTrue(connection.commitContent(info, 0, null))
        assertEquals(1, wrappedCalls)
    }
}
