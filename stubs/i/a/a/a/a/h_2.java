/*
 * Stand-in for the over-scroll helper of an over-scroll decoration library (its static
 * "set up over-scroll on a HorizontalScrollView" call), which no Maven repository serves. The
 * decompiled call site keeps this shortened name. The library swaps the edge glow for a bounce;
 * here the platform's own edge effect is kept on, so the ends of the strip still show.
 */
package i.a.a.a.a;

import android.view.View;
import android.widget.HorizontalScrollView;

public class h_2 {
    private h_2() {
    }

    public static void a(HorizontalScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
