package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Environment;
import android.os.HandlerThread;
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

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import stubserver.StubServer;

/**
 * Stands in for the phone around the app under Robolectric (the host's part only): binds the
 * manifest's services as Android would, gives MediaPlayer the media info a phone would read from
 * each source, shows SurfaceViews, runs the stand-in server, opens the activities that the app
 * starts and ends their work as the app's process ends, has its shared storage mounted, and
 * installs the APKs that the app hands to its package installer.
 */
public final class PhoneHost {
    /** Length of every media source, as the phone's decoder would report it. */
    public static final int MEDIA_MS = 3000;
    /** The type of an intent that hands an APK to the phone's package installer. */
    public static final String APK_TYPE = "application/vnd.android.package-archive";
    /** The APK files the phone's package parser has read: path to its length and time. */
    private static final Map<String, String> READ = new HashMap<>();
    /** The app's activities created since install(). */
    private static final List<Activity> OPENED = new ArrayList<>();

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
        // the phone's shared storage: mounted, 2 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        READ.clear();
        OPENED.clear();
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                PhoneHost.class.getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onActivityCreated")) {
                        OPENED.add((Activity) args[0]);
                    }
                    return null;
                }));
        if (StubServer.port() <= 0) {
            StubServer.start(Integer.getInteger("stubserver.port", 80), Integer.getInteger("stubserver.wssPort", 443),
                    new File(System.getProperty("stubserver.data", "stubs/server/data")),
                    new File(System.getProperty("stubserver.accounts", "target/stubserver/accounts.json")));
        }
    }

    /**
     * Ends the work that the app's activities leave running, as the end of the app's process does
     * (the screen tests' @After calls it): the executors and timers that they, their views and the
     * app's objects they hold keep are shut down, the threads they hold interrupted (and stopped
     * where they go on), and their EventBus subscriptions dropped.
     */
    @SuppressWarnings("deprecation")
    public static void end() throws IllegalAccessException, InterruptedException {
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Activity activity : OPENED) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
            end(activity, seen);
            end(activity.getWindow().getDecorView(), seen);
        }
        OPENED.clear();
        for (Object work : seen) {
            if (work instanceof Thread && !stopped((Thread) work)) {
                ((Thread) work).stop(); // one that outlives its interrupt ends with the process
            }
        }
    }

    private static boolean stopped(Thread thread) throws InterruptedException {
        thread.join(200);
        return !thread.isAlive();
    }

    private static void end(Object work, Set<Object> seen) throws IllegalAccessException {
        if (work instanceof ExecutorService) {
            ((ExecutorService) work).shutdownNow();
        } else if (work instanceof Timer) {
            ((Timer) work).cancel();
        } else if (work instanceof HandlerThread) {
            ((HandlerThread) work).quit();
        } else if (work instanceof Thread) {
            ((Thread) work).interrupt();
        }
        if (work == null || !seen.add(work)) {
            return;
        }
        if (work instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) work).getChildCount(); i++) {
                end(((ViewGroup) work).getChildAt(i), seen);
            }
        }
        for (Class<?> type = work.getClass(); type != null
                && type.getName().matches("com\\.(selvilix|rensaRio|rensario|belnolix)\\..*"); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    end(field.get(work), seen);
                }
            }
        }
    }

    /** Runs the main looper for the given time, as the phone's clock passes. */
    public static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the phone in real time while the app's threads work, until done holds (true) or ms pass
     * (false): the main looper's tasks run one by one, and an APK that the app hands to the package
     * installer is installed. Robolectric can't read an APK's signer, so before each task the phone's
     * package parser reads the APK files in apkDir as they are then (see readApk).
     */
    public static boolean runUntil(File apkDir, BooleanSupplier done, long ms) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); ) {
            Intent started = shadowOf(app).peekNextStartedActivity();
            if (started != null && APK_TYPE.equals(started.getType())) {
                shadowOf(app).getNextStartedActivity();
                installApk(new File(started.getData().getPath()));
            } else if (!main.isIdle()) {
                File[] apks = apkDir.listFiles((dir, name) -> name.endsWith(".apk"));
                for (File apk : apks == null ? new File[0] : apks) {
                    String stamp = apk.length() + "/" + apk.lastModified();
                    if (!stamp.equals(READ.put(apk.getPath(), stamp))) {
                        readApk(apk);
                    }
                }
                main.runOneTask();
            } else if (System.currentTimeMillis() < end) {
                Thread.sleep(10);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads an APK as the phone's package parser does and answers with it from then on for that
     * path (getPackageArchiveInfo): the package and its activities as Android parses them, and the
     * signer of a v1 (JAR) signature that verifies; null signatures when it is unsigned or doesn't
     * verify. Null when the file is no APK.
     */
    public static PackageInfo readApk(File apk) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), null);
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES);
        if (info != null) {
            try (JarFile jar = new JarFile(apk, true)) {
                Certificate[] signer = null;
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    JarEntry entry = e.nextElement();
                    if (!entry.isDirectory() && !entry.getName().startsWith("META-INF/")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            in.readAllBytes();
                        }
                        signer = entry.getCertificates();
                        if (signer == null) {
                            break;
                        }
                    }
                }
                info.signatures = signer == null ? null : new Signature[]{new Signature(signer[0].getEncoded())};
            } catch (Exception e) {
                info.signatures = null;
            }
        }
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), info);
        return info;
    }

    /**
     * Installs an APK as the phone's package installer does, keeping a copy as the package's
     * source; refuses (false) one that is unsigned, or an update signed by another signer.
     */
    public static boolean installApk(File apk) throws Exception {
        PackageInfo info = readApk(apk);
        if (info == null || info.signatures == null) {
            return false;
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        try {
            if (!Arrays.equals(pm.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES).signatures, info.signatures)) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException newPackage) {
            // a first install
        }
        File base = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("app-" + info.packageName).toFile(), "base.apk");
        Files.copy(apk.toPath(), base.toPath(), StandardCopyOption.REPLACE_EXISTING);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = base.getPath();
        shadowOf(pm).installPackage(info);
        return true;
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

    /** Opens the app activity that from started last, as the phone would; null when it started none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent == null && i.getComponent() != null) { // newest first; others (a permission
                intent = i;                                     // request) are the system's own screens
            }
        }
        if (intent == null) {
            return null;
        }
        return open(intent);
    }

    /**
     * Opens the activity of an intent as the phone does: its SurfaceViews get their surfaces as
     * its window is first shown, before the main looper runs on.
     */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create().start()
                .postCreate(null).resume();
        showSurfaces(screen.get().getWindow().getDecorView());
        return screen.visible().topActivityResumed(true).get();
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
