/*
 * Clickable text span that turns a click into a Message carrying the span's text as obj and its
 * code as what, and hands it straight to the callback on the calling thread.
 */
package onboarding;

import android.os.Handler;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.view.View;

public final class CallbackSpan extends ClickableSpan {
    public final Handler.Callback callback;
    public final int what;
    public final String text;

    public CallbackSpan(String text, int what, Handler.Callback callback) {
        this.text = text;
        this.what = what;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        Message message = new Message();
        message.obj = text;
        message.what = what;
        // The boolean returned by handleMessage is ignored.
        callback.handleMessage(message);
    }

}
