package utils

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar

object ProgressDialogs {
    /**
     * Shows a progress spinner over the activity until the returned dialog is cancelled.
     */
    fun show(activity: Activity?): Dialog = Dialog(activity!!).apply {
        setContentView(ProgressBar(context))
        show()
    }
}
