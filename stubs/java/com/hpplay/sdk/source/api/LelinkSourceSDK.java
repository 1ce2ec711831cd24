package com.hpplay.sdk.source.api;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.log.SourceLog;
import com.hpplay.sdk.source.mirror.rtsp.LelinkRtspClient;
import com.hpplay.sdk.source.mirror.rtsp.RtspClient;
import com.hpplay.sdk.source.mirror.rtsp.RtspClientManager;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for the cast SDK's entry point. It needs no app key: the first browse reports the SDK
 * bound. Browsing reports the receivers that the system property lelink.receivers lists for this
 * machine, as "name=port" entries separated by commas, each on the loopback address; results come
 * on the main thread after the call returns. startMirror hands the screen to RtspClientManager
 * with a LelinkRtspClient for the chosen receiver: each frame is the app's windows drawn into a
 * JPEG picture, sent at the client's frame rate until stopPlay or until the receiver goes.
 */
public class LelinkSourceSDK {
    public static final String RECEIVERS = "lelink.receivers";
    private static final String TAG = "LelinkSourceSDK";
    private static final LelinkSourceSDK instance = new LelinkSourceSDK();
    private IBrowseListener browseListener;
    private IBindSdkListener bindListener;
    private boolean bound;
    private Mirror mirror;

    public static LelinkSourceSDK getInstance() {
        return instance;
    }

    public LelinkSourceSDK setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
        return this;
    }

    public LelinkSourceSDK setBindSdkListener(IBindSdkListener listener) {
        bindListener = listener;
        return this;
    }

    /**
     * The option is only logged in this stub and has no effect, unlike the library, which applies
     * it.
     */
    public void setOption(int option, Object... values) {
        SourceLog.info(TAG, "option " + option + " " + Arrays.toString(values));
    }

    /**
     * The library finds receivers on the network, but this stub does no discovery: an unset or
     * empty lelink.receivers gives an empty list. A port that is not a number throws
     * NumberFormatException here, before anything is posted.
     */
    public void startBrowse() {
        final List<LelinkServiceInfo> list = new ArrayList<>();
        String ip = InetAddress.getLoopbackAddress().getHostAddress();
        for (String entry : System.getProperty(RECEIVERS, "").split(",")) {
            int eq = entry.lastIndexOf('=');
            if (eq > 0) {
                list.add(new LelinkServiceInfo(entry.substring(0, eq).trim(), ip,
                        Integer.parseInt(entry.substring(eq + 1).trim())));
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IBindSdkListener bind = bindListener;
                if (!bound && bind != null) {
                    bound = true;
                    bind.onBindCallback(true);
                }
                IBrowseListener browse = browseListener;
                if (browse != null) {
                    browse.onBrowse(1, list);
                }
            }
        });
    }

    public synchronized void startMirror(LelinkPlayerInfo info) {
        stopPlay();
        LinkedList<RtspClient> clients = new LinkedList<>();
        clients.add(new LelinkRtspClient(null, info.getLelinkServiceInfo(), 0));
        mirror = new Mirror(new RtspClientManager(clients));
    }

    public synchronized void stopPlay() {
        if (mirror != null) {
            mirror.stop();
            mirror = null;
        }
    }

    /**
     * Handshake and sending run on the "mirror" thread, drawing the windows on the main thread.
     */
    private static class Mirror implements Runnable {
        private final RtspClientManager manager;
        private final HandlerThread thread = new HandlerThread("mirror");
        private final Handler sender;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean running = true;

        Mirror(RtspClientManager rtspClientManager) {
            manager = rtspClientManager;
            thread.start();
            sender = new Handler(thread.getLooper());
            sender.post(new Runnable() {
                @Override
                public void run() {
                    if (manager.pruneDevices()) {
                        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                        manager.setWidth(dm.widthPixels);
                        manager.setHeight(dm.heightPixels);
                        main.post(Mirror.this);
                    } else {
                        SourceLog.warn(TAG, "receiver not reached");
                        end();
                    }
                }
            });
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            final byte[] frame = captureScreen();
            sender.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        manager.sendVideoBuffers(ByteBuffer.wrap(frame));
                        main.postDelayed(Mirror.this, (long) (1000 / manager.getFrameRate()));
                    } catch (Exception e) {
                        SourceLog.error(TAG, e);
                        end();
                    }
                }
            });
        }

        void stop() {
            running = false;
            main.removeCallbacks(this);
            sender.post(new Runnable() {
                @Override
                public void run() {
                    end();
                }
            });
        }

        /**
         * On the mirror thread: closes the receiver's connection and ends the thread.
         */
        private void end() {
            running = false;
            manager.stopDevices();
            manager.release();
            thread.quitSafely();
        }

        /**
         * Other apps and the system bars are not captured, as only this process's root views are
         * drawn. The library's screen mirroring sends the whole display as a video stream.
         */
        private static byte[] captureScreen() {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            Bitmap screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screen);
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            int[] at = new int[2];
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                root.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                root.draw(canvas);
                canvas.restore();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            screen.compress(Bitmap.CompressFormat.JPEG, 80, out);
            screen.recycle();
            return out.toByteArray();
        }
    }
}
