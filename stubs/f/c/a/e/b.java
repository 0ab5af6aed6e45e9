/*
 * Stand-in for the native-ad holder of an ads library that is not served; the app names it only
 * by its shortened name f.c.a.e.b. It holds the ad's view. With no ad server a load finds
 * nothing, so it never has an ad ready. Nothing in the app creates one (AdStore.nativeAd stays
 * null).
 */
package f.c.a.e;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class b {
    private final FrameLayout adView;

    public b(Context context) {
        adView = new FrameLayout(context);
    }

    /** The view the ad is drawn in. */
    public View a() {
        return adView;
    }

    /** Whether an ad is loaded and ready to show: never, as no ad server answers. */
    public boolean b() {
        return false;
    }

    /** Requests an ad; no ad server answers, so none arrives. */
    public void c() {
    }

    /** Drops the current ad: empties its view. */
    public void d() {
        adView.removeAllViews();
    }
}
