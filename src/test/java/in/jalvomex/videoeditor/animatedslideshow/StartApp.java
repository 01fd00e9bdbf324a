/*
 * Drives the app from its launch intent the way a user would and reports where it ends up. It
 * starts at MainActivity with the launcher intent. On each pass it answers a pending storage
 * prompt with all grants, waits for the screen to start another, and builds that next activity
 * from the started intent. It stops when nothing starts within 3 s or after 10 steps. The last
 * screen's visible texts are printed, and its decor view is drawn to a PNG, which holds real
 * pixels because of native graphics mode.
 */
package in.jalvomex.videoeditor.animatedslideshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start runner (README: the start command), not a test: Robolectric is the phone. It starts the
 * API replacement, launches the app as the launcher does, taps Allow on the permission prompt,
 * follows each screen the app opens until it settles, then prints that screen and writes its PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // TestSupport.api starts the replacement server and sets api.url before MainActivity is
        // built, so the app's first request reaches it.
        System.out.println("API replacement: " + TestSupport.api().baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (int step = 0; step < 10; step++) {
            ShadowActivity shadow = shadowOf(screen);
            ShadowActivity.PermissionsRequest ask = shadow.getLastRequestedPermission();
            // The prompt is recognised as a requested permission together with a queued start that
            // has no component. The second check keeps a real screen start from being swallowed.
            if (ask != null && shadow.peekNextStartedActivity() != null
                    && shadow.peekNextStartedActivity().getComponent() == null) {
                shadow.getNextStartedActivity(); // the permission prompt
                TestSupport.grantStorage();
                // One GRANTED per requested permission, so the result array matches the request in
                // length.
                int[] granted = new int[ask.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
            }
            TestSupport.idleUntil(() -> shadow.peekNextStartedActivity() != null, 3000);
            Intent next = shadow.getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getShortClassName());
            // The next screen is built by reflection from the component's class name and gets the
            // started intent as its own.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        // The path is relative to the working directory the run starts in.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("PNG: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
