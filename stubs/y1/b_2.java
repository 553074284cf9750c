// Stand-in for the analytics SDK's tracker: it records and sends nothing.
package y1;

import android.app.Activity;
import android.content.Context;

public final class b_2 {

    private static final b_2 TRACKER = new b_2();

    private b_2() {
    }

    public static b_2 b(Context context) {
        return TRACKER;
    }

    /** Called when an activity starts. */
    public void c(Activity activity) {
    }

    /** Called when an activity stops. */
    public void d(Activity activity) {
    }
}
