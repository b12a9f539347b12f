/*
 * A plain holder. The URL fields say where media comes from; image and icon start null, and
 * nothing here fetches them.
 */
package data;

import android.graphics.Bitmap;

/**
 * A house ad, read from the promotion server's JSON, with its images once loaded.
 */
public class NativeAdHolder {
    public String id;
    public String title;
    public String body;
    public String callToAction;
    public String imageUrl;
    public String iconUrl;
    public String bannerUrl;
    public String videoPath;
    /** Where a click leads. */
    public String url;
    public Bitmap image;
    public Bitmap icon;
}
