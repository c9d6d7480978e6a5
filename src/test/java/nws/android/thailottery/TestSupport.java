package nws.android.thailottery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the permissions a user allows, and waiting for the next screen. */
public class TestSupport {

    public static Application grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_NETWORK_STATE);
        ((MyApp) app).initApp();
        return app;
    }

    /** Runs the main looper (and waits for background threads) until the activity starts another one, 6 s at most. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 60 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper for a while, letting background work (downloads, Room) end. */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** A server on 127.0.0.1 (free port) answering GET path with body, 404 elsewhere; stop it with stop(0). */
    public static HttpServer serve(String path, String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        return server;
    }

    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * A results page huay.htm in the legacy line layout: the readers keep page lines 8-116, so kept
     * line k (the line numbers the readers switch on) is page line k + 7.
     */
    public static String huayPage() {
        String[] line = new String[125];
        Arrays.fill(line, "<tr>");
        line[7 + 7] = "<td>งวดวันที่ 16 มีนาคม 2562</td>";
        line[7 + 13] = "<b>123456</b>";
        line[7 + 22] = "<td>111</td><td>222</td><td>333</td><td>444</td>";
        line[7 + 32] = "<b>56</b>";
        line[7 + 33] = "รางวัลที่หนึ่งพิเศษ<br>กลุ่มที่ 1 รางวัลละ 30 ล้านบาท ชุดที่ 12<br>กลุ่มที่ 2 รางวัลละ 20 ล้านบาท ชุดที่ 34";
        line[7 + 46] = "123455 123457";
        line[7 + 48] = "200001 200002";
        line[7 + 50] = "300001 300002";
        for (int i = 0; i < 5; i++) line[7 + 68 + i] = "<td>40000" + i + "</td>";
        for (int i = 0; i < 10; i++) line[7 + 90 + i] = "<td>50000" + i + "</td>";
        return String.join("\n", Arrays.asList(line).subList(1, line.length)) + "\n";
    }
}
