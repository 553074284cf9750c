// Stand-in for the ad SDK's banner view: a plain empty view that loads and shows no ad.
package e1;

import android.content.Context;
import android.view.View;

public class i_2 extends View {

    public i_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads the request: the stand-in loads nothing. */
    public void b(f_2 request) {
    }
}
