/*
 * Bundles the cache, bitmap pool, content resolver and header parsers that an image loader needs
 * into one holder with final fields. Loading the class creates an ImageDefaults instance once.
 */
package app.image;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import imaging.ImageDefaults;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class ImageLoaderParams {
    public final ImageCache cache;
    public final BitmapPool bitmapPool;
    public final ContentResolver contentResolver;
    public final List<ImageHeaderParser> imageHeaderParosers;

    static {
        // instance is created only for its side effects
        new ImageDefaults();
    }

    /**
     * Stores the references exactly as given. The parser list is not copied, so later changes made
     * through the caller's list are visible here.
     */
    public ImageLoaderParams(List<ImageHeaderParser> imageHeaderParosers, ImageCache cache, BitmapPool bitmapPool, ContentResolver contentResolver) {
        this.cache = cache;
        this.bitmapPool = bitmapPool;
        this.contentResolver = contentResolver;
        this.imageHeaderParosers = imageHeaderParosers;
    }
}
