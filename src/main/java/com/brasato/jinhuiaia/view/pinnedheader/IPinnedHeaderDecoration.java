/*
 * Exposes a pinned header's drawn bounds and the adapter position it shows.
 */
package com.brasato.jinhuiaia.view.pinnedheader;

import android.graphics.Rect;

public interface IPinnedHeaderDecoration {
    Rect getPinnedHeaderRect();

    int getPinnedHeaderPosition();
}
