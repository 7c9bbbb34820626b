/*
 * Stand-in for the Vitamio player library's io.vov.vitamio.Vitamio (not served): the platform's
 * android.media.MediaPlayer does the playing (see MediaPlayer here), so there is nothing to unpack.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
