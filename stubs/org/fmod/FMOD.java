// Stand-in for FMOD's Java part, which hands the Android context to FMOD's engine. The engine
// stand-in (stubs/fmod) needs no context, so there is nothing to hand on.
package org.fmod;

import android.content.Context;

public class FMOD {
    public static boolean init(Context context) {
        return true;
    }

    public static void close() {
    }
}
