/*
 * Exercises the add-player form and the player list screen against the game server. The form tests
 * cover registering, field checks and the no-network path. The list tests cover listing,
 * searching, pull-to-refresh, signing a player out from a row, retrying a failed sign-out and
 * opening add chips from a row. Players are mostly set up on the server through addPlayer, and
 * then the screen is opened and its RecyclerView rows are read. Results are read from the latest
 * toast or AlertDialog, or from which fragment fills content_frame.
 */
package android.com.playingpitureadmin;

import android.app.AlertDialog;
import android.com.playingpitureadmin.Fragments.AddCoinFragment;
import android.com.playingpitureadmin.Fragments.AddPlayerFragment;
import android.com.playingpitureadmin.Fragments.ListAllFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import org.junit.Test;

import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayersTest extends AppTestBase {

    /**
     * Fills all four fields and clicks add, so passing an empty string tests a blank field.
     */
    private void fill(View form, String name, String mobile, String city, String password) {
        ((EditText) form.findViewById(R.id.ap_name)).setText(name);
        ((EditText) form.findViewById(R.id.ap_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.ap_city)).setText(city);
        ((EditText) form.findViewById(R.id.ap_password)).setText(password);
        form.findViewById(R.id.ap_addplayer_btn).performClick();
    }

    /**
     * Returns the fragment now in the main activity's content frame; screens replace one another
     * there.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void registersAPlayerAndShowsTheFormAgain() throws Exception {
        AddPlayerFragment form = new AddPlayerFragment();
        fill(open(form), "Ravi", "9811111111", "Pune", "secret");
        waitUntil(() -> "Player registered Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // idOf finds an account by mobile, so a non-null id proves the server stored the player.
        assertNotNull(server.idOf("9811111111"));
        settle();
        // After success the screen is replaced by a new, empty add-player form, not by the same
        // form cleared.
        assertTrue(shown() instanceof AddPlayerFragment);
        assertNotSame(form, shown());
        assertEquals("", text(shown().getView(), R.id.ap_name));
    }

    @Test
    public void theFormChecksItsFieldsAndTheServerRefusesATakenMobile() throws Exception {
        View form = open(new AddPlayerFragment());
        // The password field starts empty, so the agent must type one.
        assertEquals("", text(form, R.id.ap_password)); // no password is made up for the player
        // Every field is wrong at once: blank name, city and password, and a five-digit mobile.
        // One click gives each field its own error.
        fill(form, "", "98111", "", "");
        assertEquals("Enter Name", ((EditText) form.findViewById(R.id.ap_name)).getError().toString());
        assertEquals("Invalid Mobile", ((EditText) form.findViewById(R.id.ap_mobile)).getError().toString());
        assertEquals("Enter City", ((EditText) form.findViewById(R.id.ap_city)).getError().toString());
        assertEquals("Enter Password", ((EditText) form.findViewById(R.id.ap_password)).getError().toString());
        settle();
        // Invalid input sends nothing, so no account has that mobile.
        assertNull(server.idOf("98111"));

        // Registers another player with the same mobile first. The server refuses RegisterPlayer
        // for a taken mobile, and the app turns that refusal into its own toast.
        addPlayer("Sunil", "9811111111", "Agra");
        fill(form, "Ravi", "9811111111", "Pune", "secret");
        waitUntil(() -> "Player isn't Registered. \n Please Try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noInternetIsShownAndNothingIsSent() throws Exception {
        View form = open(new AddPlayerFragment());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so it shows a toast and never
        // posts.
        shadowOf(manager).setActiveNetworkInfo(null);
        fill(form, "Ravi", "9811111111", "Pune", "secret");
        settle();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertNull(server.idOf("9811111111"));
    }

    @Test
    public void listsSearchesAndRefreshesThePlayers() throws Exception {
        addPlayer("Ravi Kumar", "9811111111", "Pune");
        addPlayer("Sunil", "9822222222", "Agra");
        View screen = open(new ListAllFragment());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.viewall_player);
        // The adapter already holds both players, but its rows are laid out only after settle.
        assertEquals(2, list.getAdapter().getItemCount());
        settle();
        View row = list.getChildAt(0);
        assertEquals("Ravi Kumar", text(row, R.id.list_name));
        // Each row puts the mobile in list_agent and the upper-cased city in list_stockist.
        assertEquals("9811111111", text(row, R.id.list_agent));
        assertEquals("PUNE", text(row, R.id.list_stockist));

        ((SearchView) screen.findViewById(R.id.searchview)).setQuery("RAVI", false);
        // Search ignores case on the name and also matches part of a mobile number, as the next
        // query shows.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        ((SearchView) screen.findViewById(R.id.searchview)).setQuery("9822", false);
        waitUntil(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.list_name).equals("Sunil"));

        // This player exists only on the server until the list is fetched again.
        addPlayer("Amit", "9833333333", "Goa");
        pullDown((SwipeRefreshLayout) screen.findViewById(R.id.swiperefresh));
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // Once the fresh list arrives, the refresh indicator is stopped.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swiperefresh)).isRefreshing());
    }

    /** A user's pull; Robolectric draws no spinner, so its end, which calls the listener, is played here. */
    private void pullDown(SwipeRefreshLayout layout) throws Exception {
        // Every event shares one down time, so the gesture reads as a single pull moving down in
        // 30-pixel steps to y 600.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 50, 600, 0));
        // Confirms the pull was long enough to start refreshing before the listener is called by
        // hand.
        assertTrue(layout.isRefreshing());
        // mListener is private, so reflection is how the test reaches the listener the fragment
        // set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void signsAPlayerOutFromTheRowAndRetriesAFailure() throws Exception {
        String ravi = addPlayer("Ravi", "9811111111", "Pune");
        // The player must be signed in on the server for the row's logout button to show.
        server.signIn(ravi);
        View screen = open(new ListAllFragment());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.viewall_player);
        settle();
        View logout = list.getChildAt(0).findViewById(R.id.list_btn_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // PlayerSignOut succeeds once and leaves the player signed out on the server.
        waitUntil(() -> "Player Logout successfully".equals(latestDialogsMessage()));

        logout.performClick(); // the row still shows the button, but the player is signed out now
        // The server refuses a second sign-out, and the app's failure dialog offers a retry on its
        // positive button.
        waitUntil(() -> "Player Not Logout".equals(latestDialogsMessage()));
        // Signing the player in again lets the retry succeed, which shows the button resends the
        // sign-out.
        server.signIn(ravi);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Player Logout successfully".equals(latestDialogsMessage()));
    }

    /** The progress dialog is an AlertDialog too, so the latest one may still be the wait. */
    private static String latestDialogsMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown yet, so waitUntil can poll before the first
        // dialog appears.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void theRowsEditButtonOpensAddChips() throws Exception {
        addPlayer("Ravi", "9811111111", "Pune");
        View screen = open(new ListAllFragment());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.viewall_player);
        settle();
        // Edit on a row switches the content frame to the add-chips screen.
        list.getChildAt(0).findViewById(R.id.list_btn_edit).performClick();
        settle();
        assertTrue(shown() instanceof AddCoinFragment);
    }
}
