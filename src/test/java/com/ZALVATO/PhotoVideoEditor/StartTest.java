/*
 * Checks app start-up end to end. The test reads MyApplication's startup work: nine folder names,
 * eight drawables and an existing photo folder. The splash screen then opens MainActivity after
 * about three seconds and finishes itself. MainActivity shows HomeFragment, found by its
 * class-name tag, with eighteen themes in the strip.
 */
package com.ZALVATO.PhotoVideoEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.ui.HomeFragment;
import com.ZALVATO.PhotoVideoEditor.ui.SplashPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void startRunsTheApplicationThenSplashOpensHomeAfterThreeSeconds() {
        // Registering the lifecycle initializer before any activity starts lets
        // ProcessLifecycleOwner follow the splash screen, so the STARTED check below has something
        // to observe.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        MyApplication app = MyApplication.getInstance();
        assertEquals(9, app.allFolderNames.size());
        assertEquals(8, app.drawableList.size());
        assertTrue(new File(MyApplication.photoFolderPath).isDirectory());

        SplashPage splash = Robolectric.buildActivity(SplashPage.class).setup().get();
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        // Idling 2.9 s and then another 0.2 s brackets the delay: no start yet at 2.9 s,
        // MainActivity at 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertNotNull(home);
        assertTrue(home.isVisible());
        RecyclerView themes = main.findViewById(R.id.slidelist);
        assertEquals(18, themes.getAdapter().getItemCount());
    }
}
