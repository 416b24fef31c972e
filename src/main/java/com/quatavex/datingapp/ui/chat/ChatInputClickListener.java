package com.quatavex.datingapp.ui.chat;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import input.ClearableInput;
import input.PasswordInputHolder;
import input.SearchInputHolder;

/**
 * kind sets target's type: 0 is a DialogueFragment, 2 a SearchInputHolder, 3 a ClearableInput.
 * Kind 1 and any unlisted value expect a PasswordInputHolder.
 */
public final class ChatInputClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ChatInputClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ((DialogueFragment) target).handleBackClick((DialogueFragment) target);
                break;
            case 2:
                SearchInputHolder holder = (SearchInputHolder) target;
                EditText editText = holder.input;
                // With no input view the click does nothing, and the refresh is skipped as well.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // Refresh comes after the clear so it sees the emptied text.
                    holder.refreshAfterClear();
                }
                break;
            case 3:
                ((ClearableInput) target).onIconClick();
                break;
            default:
                PasswordInputHolder holder2 = (PasswordInputHolder) target;
                TextView textView = holder2.passwordField;
                if (textView != null) {
                    // The caret position is saved before the transformation method is swapped, so
                    // it can be put back afterwards.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = holder2.passwordField;
                    TextView field;
                    PasswordTransformationMethod transformationMethod;
                    // Toggle between hidden and visible password text
                    if (textView2 != null && textView2.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        field = holder2.passwordField;
                        transformationMethod = null;
                    } else {
                        field = holder2.passwordField;
                        transformationMethod = PasswordTransformationMethod.getInstance();
                    }
                    // A null method shows plain text; the shared PasswordTransformationMethod
                    // instance masks it again.
                    field.setTransformationMethod(transformationMethod);
                    // getSelectionEnd returns -1 when there is no selection, so the caret is
                    // restored only for a real position.
                    if (selectionEnd >= 0) {
                        holder2.passwordField.setSelection(selectionEnd);
                    }
                    holder2.refreshAfterToggle();
                }
                break;
        }
    }
}
