// Stand-in for a UI input widget internal (not the library): a search field with a clear button.
package input;

import android.widget.EditText;

public class SearchInputHolder {
    public EditText input;

    public void refreshAfterClear() {}
}
