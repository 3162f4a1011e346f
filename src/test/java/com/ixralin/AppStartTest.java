/*
 * Checks that the manifest's launcher intent opens LoginActivity_ in an app whose Application is
 * FiloturkApp, with the test backend from TestSupport.server() running. The activity is brought
 * through setup, and its decor view is drawn into a bitmap and saved as a PNG. The test then
 * checks the size of the saved file.
 */
package com.ixralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixralin.activities.LoginActivity_;
import com.ixralin.system.FiloturkApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does: the stand-in server, the manifest's launcher activity,
 * and a screenshot of it in target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherActivityComesUp() throws Exception {
        TestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof FiloturkApp);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolving the class by name from the launch intent tests the manifest entry rather than
        // a hard-coded activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(LoginActivity_.class, launcher);
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher, launch).setup()) {
            View root = c.get().getWindow().getDecorView().getRootView();
            // Uses the decor view's laid-out size; NATIVE graphics mode makes draw produce real
            // pixels.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File dir = new File("target/screens");
            dir.mkdirs();
            File f = new File(dir, "start.png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            // A file of more than 1000 bytes is taken as a sign that the screen was not blank,
            // since a uniform image compresses far smaller.
            assertTrue(f.length() > 1000);
            System.out.println("Screenshot of " + launcher.getSimpleName() + ": " + f.getAbsolutePath());
        }
    }
}
