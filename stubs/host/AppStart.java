// The start: runs the app in its host (Robolectric, with Host doing the device's part) against
// the stand-in server, from the first screen through GCM registration to the audio list, and
// prints what each screen shows. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package host;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvolix.HomeActivity;
import com.calvolix.R;
import com.calvolix.SplashScreen;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void serve() throws IOException {
        Host.server();
        System.out.println("Server: " + System.getProperty("main_url"));
    }

    @Test
    public void start() {
        Host.boot();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        View next = splash.findViewById(R.id.btnNext);
        show("SplashScreen", splash.findViewById(android.R.id.content));
        while (!((TextView) next).getText().toString().equals("Start")) {
            next.performClick();
            Host.runUntil(() -> true);
        }
        show("SplashScreen, last slide", splash.findViewById(android.R.id.content));
        next.performClick();
        Host.runUntil(() -> true);
        show("SplashScreen, registering", splash.findViewById(android.R.id.content));
        assertTrue("registration with the server", Host.runUntil(splash::isFinishing));

        HomeActivity home = Host.open(HomeActivity.class);
        RecyclerView list = home.findViewById(R.id.listviewVarta);
        assertTrue("the server's list", Host.runUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
        show("HomeActivity", list.getRootView());
    }

    private static void show(String screen, View root) {
        System.out.println("== " + screen);
        print(root);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
