/*
 * Starts the app the way a launcher would and reports what its first screen shows. The backend
 * comes up first, then the activity named by the manifest's launch intent is built with that
 * intent. The test prints the text of every visible text view and renders the whole window to a
 * PNG file.
 */
package com.ixbetro.smartcam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test suite): starts the backend stand-in, then the
 * app as Android would, from the manifest's launch intent with MyApplication first; prints the
 * texts of the first screen and writes it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // Reading Stage.BACKEND runs Stage's static block, which starts the backend and sets the
        // smartcam.* host properties before the launch activity is built below.
        System.out.println("Backend stand-in on 127.0.0.1:" + Stage.BACKEND.port());
        // The activity class is read from the intent rather than named here, so the test follows
        // whatever the manifest declares as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and visible, which attaches the
        // decor view so it has a size to draw at.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        printTexts(root);
        // createBitmap fails on a zero width or height; the qualifiers give a 360x640 dp screen,
        // which at xhdpi's factor of 2 is about 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target folder.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    /**
     * Depth-first in child order: a view that is not VISIBLE is skipped along with all its
     * children, and a text view with empty text is not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
