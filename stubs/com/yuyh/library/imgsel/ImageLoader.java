// Stand-in for the imgsel image picker library (com.yuyh.library.imgsel), which is not served.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

/** Draws one picture of the list into its thumbnail. */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
