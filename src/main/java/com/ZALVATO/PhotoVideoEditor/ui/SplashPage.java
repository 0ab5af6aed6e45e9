/*
 * Launch screen that applies a bundled font to two title views, waits three seconds, then opens
 * MainActivity and finishes itself. The delayed step is skipped if the activity is already
 * finishing or, on API 17 and later, destroyed, so leaving during the wait does not open the main
 * screen.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SplashPage extends BaseActivity {
    SharedPreferences sp;

    /**
     * Starts MainActivity with a slide animation and finishes this activity, so back navigation
     * does not return here.
     */
    private void goToMain() {
        Intent intent = new Intent(SplashPage.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        supportFinishAfterTransition();

    }
    /**
     * Wrapping the base context with ViewPump lets its inflation interceptors act on views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // createFromAsset throws if the font file is missing from assets.
        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/Baron Neue Black.otf");
        TextView title= findViewById(R.id.txt1);
        title.setTypeface(face);

        TextView subtitle = findViewById(R.id.txt2);
        subtitle.setTypeface(face);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        sp.getBoolean("locked", false);
            // The Handler is created on the main thread, so the runnable runs there after 3000
            // milliseconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // isDestroyed exists only from API 17, so older devices rely on the
                    // isFinishing check alone.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                        if (!isFinishing()) {
                            if (SplashPage.this != null) {

                                goToMain();
                            }
                        }
                    }

                }

            }, 3000L);


    }

}
