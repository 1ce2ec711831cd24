// Stands in for the app's realtime-data server: wss://ws.sportapp.example/realTimeDataApp/{userId}/{code}.
// Each socket gets, once a period, the live values of the machine whose QR code was scanned
// ({"cadence","timecount","km","kcal"} as strings), the machine pedalled at the cadences of
// realtime.json in turn. TLS with the key in tls.p12 (password "stubserver", certificate for
// ws.sportapp.example); the app's JVM trusts it through javax.net.ssl.trustStore.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RealTimeSocket extends WebSocketServer {
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    final CountDownLatch started = new CountDownLatch(1);
    final int[] cadences;
    final long periodMs;
    Exception failure;

    /** One machine's ride: seconds ridden, strokes, and the task sending them. */
    static class Ride {
        int tick;
        double strokes;
        ScheduledFuture<?> task;
    }

    RealTimeSocket(int port, File keyStore, File settings) throws Exception {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        JsonObject s = JsonParser.parseString(Files.readString(settings.toPath())).getAsJsonObject();
        cadences = new com.google.gson.Gson().fromJson(s.get("cadence"), int[].class);
        periodMs = s.get("periodMs").getAsLong();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "stubserver".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "stubserver".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
        setReuseAddr(true);
    }

    void startAndWait() throws Exception {
        start();
        started.await(10, TimeUnit.SECONDS);
        if (failure != null) throw failure;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // realTimeDataApp/{userId}/{code}
        if (!handshake.getResourceDescriptor().matches("/realTimeDataApp/[^/]+/[^/]+")) {
            conn.close(1008, "unknown path");
            return;
        }
        Ride ride = new Ride();
        conn.setAttachment(ride);
        ride.task = timer.scheduleAtFixedRate(() -> {
            int cadence = cadences[ride.tick % cadences.length];
            ride.tick++;
            ride.strokes += cadence * periodMs / 60000.0;
            double km = ride.strokes * 0.7 / 1000;   // 0.7 m a stroke, as the app's speed is cadence / 2 * 0.7
            JsonObject m = new JsonObject();
            m.addProperty("cadence", String.valueOf(cadence));
            m.addProperty("timecount", String.valueOf(ride.tick * periodMs / 1000));
            m.addProperty("km", String.format(Locale.ROOT, "%.3f", km));
            m.addProperty("kcal", String.valueOf((int) (km * 60)));  // about 60 kcal a km
            if (conn.isOpen()) conn.send(m.toString());
        }, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Ride ride = conn.getAttachment();
        if (ride != null) ride.task.cancel(false);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
        if (conn == null) failure = ex;   // the server itself failed (port taken)
        started.countDown();
    }

    @Override
    public void stop(int timeout) throws InterruptedException {
        timer.shutdownNow();
        super.stop(timeout);
    }
}
