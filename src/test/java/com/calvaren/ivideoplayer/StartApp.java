/*
 * Starts the app from its launcher intent with native graphics, so drawing the home screen's decor
 * view into an ARGB_8888 bitmap gives real pixels. It saves that bitmap as a PNG and prints the
 * text and content descriptions found under the content root. Last, it clicks the chooser icon and
 * prints which activity that click starts.
 */
package com.calvaren.ivideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as the launcher does, on Robolectric, writes a
 * picture of the home screen to target/home-screen.png and prints what it holds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        main_activity home = Robolectric.buildActivity(main_activity.class, launch).setup().get();
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup has laid it out; a zero size would
        // make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect; the target folder must
            // already exist or FileOutputStream throws.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launch.getComponent().getClassName() + "; the home screen, in target/home-screen.png, holds:");
        print(home.findViewById(android.R.id.content));
        home.findViewById(R.id.chooseicon).performClick();
        System.out.println("Its first button opens " + shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Prints each TextView's text. In a ViewGroup, any child with a content description gets a
     * "button:" line before it is walked, and views that are neither kind are skipped.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getContentDescription() != null) {
                    System.out.println("  button: " + child.getContentDescription());
                }
                print(child);
            }
        }
    }
}
