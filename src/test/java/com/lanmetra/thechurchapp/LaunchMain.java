/*
 * Runs the app from its launcher intent under Robolectric with native graphics and follows every
 * activity it asks for until none remain. It then prints the last screen's class and visible texts
 * and saves a PNG picture of that screen.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** Starts the app's launcher, follows the screens it opens and shows the last: mvn -q test -Dtest=LaunchMain */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity shown = AppTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // next returns null once the app has asked for no more activities, so shown ends as the
        // last one started.
        for (Activity next; (next = AppTest.next()) != null; ) shown = next;

        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : AppTest.texts(root)) System.out.println("  " + text);
        // The bitmap matches the decor view's laid-out size; native graphics mode makes drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }
}
