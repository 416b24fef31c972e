// Stand-in for a UI input widget internal (not the library): an input whose end icon is clickable.
package input;

public interface ClearableInput {
    void onIconClick();
}
