/*
 * Wraps an input connection so that rich content committed by a keyboard goes first to an
 * InputConnectionCompat listener. The wrapped connection handles it only when the listener
 * declines.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final InputConnectionCompat.OnCommitContentListener callback;

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int dataFlags, Bundle attrs) {
        // InputContentInfo can only be wrapped from API 25, so on older versions, or when the info
        // is null, the listener receives null.
        InputContentInfoCompat wrapped = (inputContentInfo == null || Build.VERSION.SDK_INT < 25) ? null : InputContentInfoCompat.wrap(inputContentInfo);
        if (this.callback.onCommitContent(wrapped, dataFlags, attrs)) {
            return true;
        }
        return super.commitContent(inputContentInfo, dataFlags, attrs);
    }

    public ContentCommitConnection(InputConnection target, InputConnectionCompat.OnCommitContentListener commitCompleteListener) {
        // Passing false makes the wrapper non-mutable, so setTarget cannot replace the target
        // later.
        super(target, false);
        this.callback = commitCompleteListener;
    }
}
