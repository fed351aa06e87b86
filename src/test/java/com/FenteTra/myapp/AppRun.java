package com.FenteTra.myapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start command, not a test (the build leaves it out unless named, see README): starts
 * the app under Robolectric with the stand-in Shoutcast server running, opens the launcher, or
 * the radio screen that the property "screen" names, and writes what is on screen to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        AppHost.start();
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty property keeps the launcher on screen.
        final String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // The property names the class without its package, which is MainActivity's package.
            shown.startActivity(new Intent().setClassName(shown, MainActivity.class.getPackage().getName() + "." + screen));
            shown = AppHost.openStarted(shown);
        }
        // Needed on the launcher path, where openStarted has not run the services.
        AppHost.runServices();
        final View root = shown.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the window must have been laid out.
        // Native graphics mode lets the draw produce real pixels.
        final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target folder, so it must already exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png: " + shown.getTitle());
    }
}
