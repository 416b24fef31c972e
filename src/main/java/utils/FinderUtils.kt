package utils

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import java.util.Calendar

object FinderUtils {
    /**
     * Brings the photo down from 100 px above into place in 320 ms.
     */
    fun translateBack(): Animation = TranslateAnimation(0f, 0f, -100f, 0f).apply {
        interpolator = LinearInterpolator()
        duration = 320
    }

    /**
     * Full years from the birth time (epoch ms) until now.
     */
    fun formatAge(age: Long?): String {
        val born = Calendar.getInstance().apply { timeInMillis = age ?: 0 }
        val now = Calendar.getInstance()
        var years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) <
            born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)
        ) years--
        return years.toString()
    }
}
