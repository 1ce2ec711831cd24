package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hihealth.HiHealthKitExtendApi;
import com.huawei.hihealth.host.HealthKitHostService;
import com.rensaRio.lib.rensaRioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Stands in for the phone around the app under Robolectric (the host's part only): binds the
 * manifest's services as Android would, gives MediaPlayer the media info a phone would read from
 * each source, shows SurfaceViews, runs the stand-in server, and opens the activities that the app
 * starts.
 */
public final class PhoneHost {
    /** Length of every media source, as the phone's decoder would report it. */
    public static final int MEDIA_MS = 3000;

    private PhoneHost() {
    }

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent sdk = new Intent("com.rensaRio.lib.rensaRioService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sdk,
                new ComponentName(app, rensaRioService.class),
                Robolectric.buildService(rensaRioService.class, sdk).create().get().onBind(sdk));
        Intent health = new Intent(HiHealthKitExtendApi.SERVICE_ACTION).setPackage(HiHealthKitExtendApi.SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(health,
                new ComponentName(HiHealthKitExtendApi.SERVICE_PACKAGE, HealthKitHostService.class.getName()),
                Robolectric.buildService(HealthKitHostService.class).create().get().onBind(health));
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0));
        if (StubServer.port() <= 0) {
            StubServer.start(Integer.getInteger("stubserver.port", 80), Integer.getInteger("stubserver.wssPort", 443),
                    new File(System.getProperty("stubserver.data", "stubs/server/data")),
                    new File(System.getProperty("stubserver.accounts", "target/stubserver/accounts.json")));
        }
    }

    /** Runs the main looper for the given time, as the phone's clock passes. */
    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Gives each SurfaceView of the screen its surface (a drawable Surface), as the phone's display does. */
    public static void showSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder fake = ((SurfaceView) view).getHolder();
            Surface surface = new Surface(new SurfaceTexture(0));
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[] {SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Opens the activity that from started last, as the phone would; null when it started none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        showSurfaces(activity.getWindow().getDecorView());
        return activity;
    }

    /** The texts of the shown TextViews (buttons included) of a screen, in layout order. */
    public static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }
}
