// Stand-in for the image cache type of an image library (not the library); nothing is called on it.
package app.image;

public class ImageCache {
}
