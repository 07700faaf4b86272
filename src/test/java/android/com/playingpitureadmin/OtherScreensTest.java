/*
 * Drives the password-change screen, the about screen and the chips player-list adapter under
 * Robolectric, against the in-memory game server. The password tests type into the form and then
 * check three things: the toast, the password kept in LoginSession, and which password the
 * server's Login action now accepts. The adapter test hosts a RecyclerView in a bare Activity and
 * feeds it rows built by hand.
 */
package android.com.playingpitureadmin;

import android.app.Activity;
import android.com.playingpitureadmin.Data_Adapters.Rec_Reg_Player_add_coin;
import android.com.playingpitureadmin.Fragments.AboutFragment;
import android.com.playingpitureadmin.Fragments.ResetPassword;
import android.com.playingpitureadmin.GETSET.ListGetSet;
import android.com.playingpitureadmin.session.LoginSession;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import gameserver.GameServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherScreensTest extends AppTestBase {

    /**
     * Sets all three fields before clicking, so each case reaches the submit handler with exactly
     * the values given.
     */
    private void type(View form, String current, String fresh, String confirm) {
        ((EditText) form.findViewById(R.id.current_password)).setText(current);
        ((EditText) form.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) form.findViewById(R.id.confirm_password)).setText(confirm);
        form.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Posts the Login action straight to the server for the agent's mobile. Status is true only
     * when the password equals the agent's current one, so this reads back which password the
     * server now holds.
     */
    private boolean serverTakes(String password) throws Exception {
        return server.answer(new JSONObject().put("action", "Login").put("mobile_no", GameServer.AGENT_MOBILE)
                .put("pwd", password)).getBoolean("status");
    }

    @Test
    public void changesThePassword() throws Exception {
        View form = open(new ResetPassword());
        type(form, GameServer.AGENT_PASSWORD, "fresh1", "fresh1");
        // The change goes over HTTP, so the test waits for the success toast before it checks the
        // session and the server.
        waitUntil(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("fresh1", new LoginSession(main).getKeyvalue("pass"));
        assertTrue(serverTakes("fresh1"));
    }

    @Test
    public void theCurrentPasswordAndTheConfirmationMustMatch() throws Exception {
        View form = open(new ResetPassword());
        type(form, "wrong", "fresh1", "fresh1");
        // A wrong current password is caught before anything is sent: the error and the toast are
        // already set when the click returns, with no waiting.
        assertEquals("Current Password doesn't Match.", ((EditText) form.findViewById(R.id.current_password)).getError().toString());
        assertEquals("Current Password doesn't Match.", ShadowToast.getTextOfLatestToast());
        type(form, GameServer.AGENT_PASSWORD, "fresh1", "fresh2");
        assertEquals("Confirm Password doesn't match with new Password.", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.confirm_password)).setText("fresh1");
        ((EditText) form.findViewById(R.id.new_password)).setText("fresh2"); // edited after it was confirmed
        // The confirmation matched an earlier new password, and then the new password changed. The
        // click compares the fields as they stand, so nothing is sent and the server still takes
        // the original password.
        form.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(serverTakes(GameServer.AGENT_PASSWORD));
    }

    @Test
    public void theServerRefusesAStaleCurrentPassword() throws Exception {
        View form = open(new ResetPassword());
        // Changes the agent's password on the server directly. The app's own check against the
        // password it kept still passes, but the server's check of old_pwd fails.
        server.answer(new JSONObject().put("action", "change_password").put("user_id", GameServer.AGENT_ID)
                .put("old_pwd", GameServer.AGENT_PASSWORD).put("new_pwd", "elsewhere"));
        type(form, GameServer.AGENT_PASSWORD, "fresh1", "fresh1");
        waitUntil(() -> "Old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A refused change leaves the kept password as it was.
        assertEquals(GameServer.AGENT_PASSWORD, new LoginSession(main).getKeyvalue("pass"));
    }

    @Test
    public void aboutShowsTheInstalledVersion() throws Exception {
        View about = open(new AboutFragment());
        assertEquals("1", text(about, R.id.vc_versioncode));
        assertEquals("1.0", text(about, R.id.vc_versionname));
    }

    /**
     * Builds one adapter row from the five fields the chips list shows or searches.
     */
    private static ListGetSet player(String name, String city, String mobile, String created, String chips) {
        ListGetSet p = new ListGetSet();
        p.setFull_name(name);
        p.setAddress(city);
        p.setMobile_no(mobile);
        p.setCreated(created);
        p.setChips(chips);
        return p;
    }

    @Test
    public void thePlayerListWithChipsShowsAndSearchesItsRows() throws Exception {
        // A bare Activity hosts the list, so the adapter is tested apart from the app's screens
        // and the server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        ArrayList<ListGetSet> players = new ArrayList<>();
        players.add(player("Ravi", "Pune", "9811111111", "2026/12/01", "500"));
        players.add(player("Sunil", "Agra", "9822222222", "2026/12/02", "70"));
        Rec_Reg_Player_add_coin adapter = new Rec_Reg_Player_add_coin(activity, players);
        list.setAdapter(adapter);
        // Idling the main looper lets the RecyclerView lay out and bind its rows before any child
        // is read.
        shadowOf(getMainLooper()).idle();
        // The name cell joins the name, a line break, the city in upper case and the mobile.
        assertEquals("Ravi \n( PUNE , 9811111111 )", text(list.getChildAt(0), R.id.list_name_ac));
        assertEquals("2026/12/02", text(list.getChildAt(1), R.id.list_date_ac));
        assertEquals("70", text(list.getChildAt(1), R.id.list_chips_ac));

        // An upper-case query still finds the mixed-case name, so matching ignores case. The
        // filter publishes its result later, hence the wait.
        adapter.getFilter().filter("SUNIL");
        waitUntil(() -> adapter.getItemCount() == 1);
        assertEquals("70", text(list.getChildAt(0), R.id.list_chips_ac));
    }
}
