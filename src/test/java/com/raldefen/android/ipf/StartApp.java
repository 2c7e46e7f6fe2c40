/*
 * Starts the app's launcher activity the way the system would and records what appears. The
 * WebServer is started first. Every permission the manifest requests is granted. The first
 * activity resolving MAIN/LAUNCHER for the package is built with that intent, and the main looper
 * runs for 500 ms. The decor view is then drawn to a PNG, and the visible view tree is printed to
 * standard output.
 */
package com.raldefen.android.ipf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import standin.WebServer;

/**
 * Runs the app the way its host does: the stand-in web server up, the manifest's permissions granted, the
 * MAIN/LAUNCHER activity started; the screen is rendered to target/screens/launcher.png and described.
 * Start: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServer.start();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS);
        // Reads the requested permissions from the package info and grants them all, so permission
        // checks in the launcher activity pass.
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match. The launcher class name is then loaded by reflection and must be
        // an Activity subclass.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // Lets posted work and short delays of up to 500 ms run before the screen is captured.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        View root = screen.getWindow().getDecorView();
        // The bitmap has the decor view's laid-out size. Drawing the root into a canvas over it
        // captures the whole window.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/screens/launcher.png");
        // Creates target/screens if it is missing, so the output stream can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.activityInfo.name + ", screen " + root.getWidth() + "x" + root.getHeight() + " in " + png.getPath());
        describe(root, "");
        WebServer.stop();
    }

    private static void describe(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children, so hidden
        // subtrees print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up as resource entry names. Views without an id get an
        // empty string.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // Prints a line only for text views or views with an id. The line shows the class name,
        // #id, the quoted text, and a disabled mark when the view is disabled.
        if (view instanceof TextView || !id.isEmpty()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                describe(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
