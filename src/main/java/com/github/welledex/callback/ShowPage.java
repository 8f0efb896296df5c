/*
 * Callback that renders a page index to a Bitmap and handles clicks.
 */
package com.github.welledex.callback;

import android.graphics.Bitmap;

public interface ShowPage extends BaseInterface {

    Bitmap showPage(int index);

    void onClick();

}
