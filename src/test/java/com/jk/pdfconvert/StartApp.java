/*
 * Drives the app from its launcher entry inside Robolectric and follows it, one activity at a
 * time, to the screen it settles on. FirstActivity is built with a launcher intent. Each intent
 * the app then starts is taken from the application shadow, and its activity is built and set up.
 * After every build the main looper is drained so that work the activity has posted can start the
 * next one. The last activity built is the one whose visible texts are printed and whose window is
 * rendered off-screen to a PNG file.
 */
package com.jk.pdfconvert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jk.pdfconvert.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start (README): plays the phone's part. Starts the backend replacement, launches the launcher activity
 * as a launcher would, follows the activities the app starts by itself and leaves the app on the screen it
 * reaches, then prints that screen and saves it as target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), FirstActivity.class);
        Activity screen = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        // Runs the main-looper tasks that are already due, so activities started from posted work
        // show up before the loop checks for the next intent; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Each getNextStartedActivity call consumes one intent, so the loop ends once the app
            // stops starting activities. An intent without a component throws NullPointerException
            // here, and a class that is not an Activity makes asSubclass throw ClassCastException.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // EXACTLY specs force the window to 1080 by 1920 pixels whatever the views ask for.
        // Measure and layout must run before draw, or the views have no size and nothing is
        // painted.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target directory must
        // already exist, or FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and skips a whole subtree once a view is not shown. Every
     * TextView subclass with non-empty text is printed, buttons included, each indented by two
     * spaces.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
