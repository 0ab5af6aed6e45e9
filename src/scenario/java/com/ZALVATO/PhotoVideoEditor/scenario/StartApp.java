/*
 * Drives the app through a scripted start under Robolectric and logs what a user would see. run
 * launches the launcher activity and advances the main looper's clock. It then hands each screen
 * to follow, which keeps opening whatever activity the current one started until none is left, and
 * prints the texts of the last one. Each optional tap acts on the activity that follow returned,
 * and the final screen is drawn into a bitmap and written out as a PNG. Every printed line starts
 * with "START", so the output can be picked out of the test log.
 */
package com.ZALVATO.PhotoVideoEditor.scenario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a device would, with Robolectric as the device: the manifest's application
 * (MyApplication) and providers first, then its launcher activity; the splash's 3 s run, and the
 * screen reached is printed with its texts and saved as target/start.png.
 * Run: mvn -q test -Pscenario -Dtest=StartApp
 * Then, with -Dstart.clicks=id1,id2,... the views of those ids are tapped in turn ("back" presses
 * Back), and each screen reached is followed and printed the same way.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity in this package that resolves for MAIN/LAUNCHER is used.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent start = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() takes the activity through create, start, resume and visible, as a launch on a
        // device would.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), start).setup().get();
        System.out.println("START launched " + activity.getLocalClassName());
        // Advancing the looper's clock by 3000 ms lets delayed posts, such as a splash timer, fire
        // before any started activity is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        activity = follow(activity);
        // An unset property splits into one empty string, which the empty check skips; the same
        // check skips empty entries from doubled commas.
        for (String click : System.getProperty("start.clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            if (click.equals("back")) {
                activity.onBackPressed();
            } else {
                // The id is looked up by its resource name in the app's package, so names are
                // those used for ids in the layouts.
                activity.findViewById(activity.getResources().getIdentifier(click, "id", activity.getPackageName())).performClick();
            }
            // One second of looper time lets the click's posted work run before any started
            // activity is collected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // The latest toast shown so far in the test, if any, is appended.
            System.out.println("START tapped " + click + (ShadowToast.getLatestToast() == null ? "" : ", toast: " + ShadowToast.getTextOfLatestToast()));
            activity = follow(activity);
        }
        View root = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size from setup; the configured 360x640 dp at
        // xhdpi (2 px per dp) is a screen of 720x1280 pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The relative path resolves against the process's working directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screenshot target/start.png " + shot.getWidth() + "x" + shot.getHeight());
    }

    /** Opens each activity the current one starts, as the system would, and prints where it ends. */
    private static Activity follow(Activity activity) throws Exception {
        // Robolectric records started intents instead of launching them; each call takes the
        // oldest recorded intent off the queue.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Only intents that name a component are followed. An implicit one, such as a share or
        // view action, ends the chain and is reported below.
        while (next != null && next.getComponent() != null) {
            System.out.println("START " + activity.getLocalClassName() + " opened " + next.getComponent().getShortClassName()
                    + (next.getAction() == null ? "" : " (" + next.getAction() + ")") + " " + next.getExtras());
            // The new activity is built with the same intent, so it reads the extras the previous
            // activity sent.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            next = shadowOf(activity).getNextStartedActivity();
        }
        if (next != null) {
            System.out.println("START " + activity.getLocalClassName() + " sent " + next.getAction() + " " + next.getDataString());
        }
        // The activity may already be finishing if it called finish() itself.
        System.out.println("START reached " + activity.getLocalClassName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        // Views that are not visible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
