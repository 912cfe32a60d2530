// Stand-in for com.android.support:multidex (served, but MultiDex.install throws on a JVM): there
// are no secondary dex files to load here, so install does nothing.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
