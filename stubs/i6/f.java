// Stand-in for a Material library internal (not the library): the shape drawable, its state's
// interpolation field j and its dirty flag e.
package i6;

import android.graphics.drawable.Drawable;

public abstract class f extends Drawable {
    public b_2 a;
    public boolean e;

    public static class b_2 {
        public float j;
    }
}
