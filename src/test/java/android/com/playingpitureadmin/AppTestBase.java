package android.com.playingpitureadmin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.com.playingpitureadmin.session.LoginSession;
import android.com.playingpitureadmin.session.UserInfosession;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import gameserver.GameServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game server stand-in for each test, and drives the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected GameServer server;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The agent's session as LoginActivity stores it after a remembered login. */
    protected void loggedIn() {
        LoginSession session = new LoginSession(RuntimeEnvironment.getApplication());
        session.createloginsession(GameServer.AGENT_MOBILE, GameServer.AGENT_PASSWORD, true);
        session.storekeyvalue("user_id", GameServer.AGENT_ID);
        session.startsession(true);
        new UserInfosession(RuntimeEnvironment.getApplication()).storeinfo("full_name", "Agent One");
    }

    /** Opens the screen as the menu does, in a started MainActivity, and waits for its requests. */
    protected View open(Fragment fragment) throws Exception {
        loggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displaySelectedScreen(fragment);
        settle();
        return fragment.getView();
    }

    /** Player id of a player registered with the server, as the registration form would. */
    protected String addPlayer(String name, String mobile, String city) throws Exception {
        server.answer(new JSONObject().put("action", "RegisterPlayer").put("added_by_user", GameServer.AGENT_ID)
                .put("full_name", name).put("pwd", "123456").put("address", city).put("mobile_no", mobile));
        return server.idOf(mobile);
    }

    /** Runs the main looper until the condition holds; background requests finish meanwhile. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Lets the requests that are running end and their replies show, as a user waits out each progress dialog. */
    protected void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The player picker that a search button opens: types the query, then taps the first row left. */
    protected void pickPlayer(View screen, String query) throws Exception {
        screen.findViewById(R.id.ac_serch_imgbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView list = (RecyclerView) dialog.findViewById(R.id.viewall_player);
        waitUntil(() -> list.getAdapter() != null);
        ((SearchView) dialog.findViewById(R.id.searchview)).setQuery(query, false);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        tap(list, list.getChildAt(0));
        settle();
    }

    protected static void tap(View parent, View child) {
        long now = SystemClock.uptimeMillis();
        float x = child.getLeft() + 1, y = child.getTop() + 1;
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
