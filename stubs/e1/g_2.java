// Stand-in for the ad SDK's ad size: o is the standard 50dp-high banner.
package e1;

import android.content.Context;

public final class g_2 {

    public static final g_2 o = new g_2(50);

    private final int heightDp;

    private g_2(int heightDp) {
        this.heightDp = heightDp;
    }

    /** The height in pixels on the given context's display. */
    public int b(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
