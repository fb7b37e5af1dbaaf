/*
 * Drives two screens in turn. open builds each activity from the component an intent names, and
 * the second intent is the one that the first screen's button click started. save idles the main
 * looper, draws the window's decor view into an ARGB bitmap and writes it out as a PNG.
 */
package com.talravan.super121;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric as a device would: the launcher activity from the manifest, then
 * its start-game button. Each screen is saved as a PNG under target/. Run it with
 * mvn test -Dtest=Start -Dsunucu=http://127.0.0.1:8121/ (the score server to use).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String sunucu = System.getProperty("sunucu");
        // Without the sunucu property, the saved server address is left as it is.
        if (sunucu != null) app.getSharedPreferences("Super121Prefs", 0).edit().putString("Sunucu", sunucu).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = open(launch);
        // About two seconds of real sleeps, idling the looper between them, let work from other
        // threads reach the main looper before the first screenshot.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        save(top, "top");

        top.findViewById(R.id.button1).performClick();
        save(open(shadowOf(top).getNextStartedActivity()), "masa");
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is looked up by name, so any activity the intent names can be built; a class
        // that is not an Activity makes asSubclass throw ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void save(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, or its width or height is 0 and createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in GraphicsMode NATIVE.
        screen.draw(new Canvas(bitmap));
        // target/ is resolved against the working directory and must exist, or FileOutputStream
        // throws.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
