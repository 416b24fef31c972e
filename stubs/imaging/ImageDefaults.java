// Stand-in for an image library internal (not the library): defaults, created only for side effects (none here).
package imaging;

public class ImageDefaults {
}
