/*
 * Walks the real launch chain from StartActivity. It waits until the current screen starts
 * another, builds that one from the started intent, and saves a PNG of it. The walk stops at
 * HomeActivity, and a final shot follows three seconds of looper time. A counter numbers the files
 * so they sort in visit order.
 */
package com.samsung.configurator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.samsung.configurator.common.StartActivity;
import com.samsung.configurator.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start, not a test (surefire's default run leaves it out): launches StartActivity against
 * the server stand-in, follows each started screen to HomeActivity and saves a PNG of each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int screens;

    @Test
    public void start() throws Exception {
        // Starts the server before any activity can send a request.
        StandIn.state();
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        save(activity);
        while (!(activity instanceof HomeActivity)) {
            Activity current = activity;
            StandIn.await(() -> shadowOf(current).peekNextStartedActivity() != null);
            Intent next = shadowOf(current).getNextStartedActivity();
            // The class comes from the intent's component name, so any screen in the chain can be
            // built without being listed here.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            save(activity);
        }
        // Advances looper time so that delayed work posted by the home screen runs before the
        // final shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(activity);
    }

    private void save(Activity activity) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The counter pre-increments, so the first file is 1-StartActivity.png.
        File file = new File("target/screens", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
