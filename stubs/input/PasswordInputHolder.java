// Stand-in for a UI input widget internal (not the library): a password field with a visibility toggle.
package input;

import android.widget.EditText;

public class PasswordInputHolder {
    public EditText passwordField;

    public void refreshAfterToggle() {}
}
