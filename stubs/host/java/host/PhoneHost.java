package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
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

    /**
     * Plugs a wired pulse sensor into the headset jack (pulseMs > 0) or pulls it out (0), as the
     * phone does: the audio state and the sticky ACTION_HEADSET_PLUG broadcast. While it is in, the
     * microphone hears silence with one click every pulseMs, read in real time.
     */
    public static void headset(long pulseMs) {
        Application app = RuntimeEnvironment.getApplication();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(pulseMs > 0);
        pulse = pulseMs;
        pulseStart = System.currentTimeMillis();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                long from = System.currentTimeMillis() - pulseStart;
                try {
                    Thread.sleep(size / 2 * 1000L / record.getSampleRate());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                long to = System.currentTimeMillis() - pulseStart;
                boolean click = pulse > 0 && from >= 0 && from / pulse != to / pulse;
                for (int i = 0; i + 1 < size; i += 2) {
                    short sample = (short) (click ? ((i & 2) == 0 ? 8000 : -8000) : 0);
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                return size;
            }
        });
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", pulseMs > 0 ? 1 : 0));
    }

    private static volatile long pulse;
    private static volatile long pulseStart;

    /** Gives each SurfaceView of the screen its surface, as the phone's display does. */
    public static void showSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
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
