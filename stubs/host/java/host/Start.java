package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.selvilix.utils.DataStorageUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: stands in for the phone launching the app. Opens the manifest's launcher activity (or
 * the activity named by -Dstart.activity) in Robolectric with the host's part of PhoneHost in place,
 * runs the main looper until the screen settles (the splash ends), then prints the texts on the
 * screen and writes target/start.png. -Dstart.signA sets the stored login-page choice first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        PhoneHost.install();
        Application app = RuntimeEnvironment.getApplication();
        String signA = System.getProperty("start.signA", "");
        if (!signA.isEmpty()) {
            new DataStorageUtils(app).putInt("signA", Integer.parseInt(signA));
        }
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        Activity screen = PhoneHost.open(intent);
        for (int quiet = 0; quiet < 4; quiet++) {
            PhoneHost.run(1000);
            Activity next = PhoneHost.next(screen);
            if (next != null) {
                screen = next;
                quiet = 0;
            }
        }
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : PhoneHost.texts(screen)) {
            System.out.println("  " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }
}
