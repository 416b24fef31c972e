package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import editing.ContentCommitHandler;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CommitContentListener callback;

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int dataFlags, Bundle attrs) {
        InputContent wrapped = (inputContentInfo == null || Build.VERSION.SDK_INT < 25) ? null : new InputContent(new InputContent.FrameworkImpl(inputContentInfo));
        if (((ContentCommitHandler) this.callback).onCommitContent(wrapped, dataFlags, attrs)) {
            return true;
        }
        return super.commitContent(inputContentInfo, dataFlags, attrs);
    }

    public ContentCommitConnection(InputConnection target, ContentCommitHandler commitCompleteListener) {
        super(target, false);
        this.callback = commitCompleteListener;
    }
}
