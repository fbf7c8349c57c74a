// Stand-in for the Android device that runs the app: Robolectric hosts it, and this class does the
// part of the host that Robolectric leaves out. It starts the stand-in server (stubs/server) and
// points main_url at it, grants the manifest's permissions, gives the device an id, creates the
// manifest's content provider, gives every media source a duration (Robolectric decodes none), runs
// the services that the app starts, idles the main looper so that broadcasts and callbacks arrive,
// and opens the activities that the app starts.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.startup.InitializationProvider;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.AudioServer;

public final class Host {

    private static AudioServer server;

    private Host() {
    }

    /** The stand-in server, started once on the port of the property "port" (any free one by default). */
    public static synchronized AudioServer server() throws IOException {
        if (server == null) {
            server = AudioServer.start(Integer.getInteger("port", 0), new File("stubs/server/data"));
            System.setProperty("main_url", "http://127.0.0.1:" + server.port() + "/calvolix/");
        }
        return server;
    }

    /** What the device has done before the app's first screen opens. */
    public static void boot() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Robolectric.setupContentProvider(InitializationProvider.class);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Lets time pass on the main looper and runs the started services, until done holds or ten seconds pass. */
    public static boolean runUntil(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            runServices();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the activity that the app started last, which must be of the given class. */
    public static <T extends Activity> T open(Class<T> activity) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(activity.getName())) {
            throw new IllegalStateException("Expected " + activity.getName() + " to start, not " + intent);
        }
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
