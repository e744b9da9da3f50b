// Stand-in for the Vitamio library, which no registry here serves and whose decoder is native
// code: this build plays through Android's own media classes, so there is nothing to set up.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
