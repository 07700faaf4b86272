/*
 * Covers login, the live-session shortcut, logout with and without remember, every drawer entry,
 * and the rules of LoginSession, all against the running game server. logIn fills the form,
 * clicks, and returns the activity LoginActivity started, or null when it stayed on the form.
 * clickMenu taps the drawer by group and child position, with -1 meaning a header without
 * children. These positions follow the order in which MainActivity adds its menu. The session test
 * reads the stores directly to check what each clear keeps and what it drops.
 */
package android.com.playingpitureadmin;

import android.app.Activity;
import android.com.playingpitureadmin.Fragments.AboutFragment;
import android.com.playingpitureadmin.Fragments.AddCoinFragment;
import android.com.playingpitureadmin.Fragments.AddPlayerFragment;
import android.com.playingpitureadmin.Fragments.CommisionReportFragment;
import android.com.playingpitureadmin.Fragments.DailyBalanceFragment;
import android.com.playingpitureadmin.Fragments.DashBoardFragment;
import android.com.playingpitureadmin.Fragments.HistoryReportFragment;
import android.com.playingpitureadmin.Fragments.ListAllFragment;
import android.com.playingpitureadmin.Fragments.PayableReportFragment;
import android.com.playingpitureadmin.Fragments.PlayerChipsReportFragment;
import android.com.playingpitureadmin.Fragments.ResetPassword;
import android.com.playingpitureadmin.Fragments.WithdrawChipsFragment;
import android.com.playingpitureadmin.session.LoginSession;
import android.com.playingpitureadmin.session.UserInfosession;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    private Activity login;

    private Intent logIn(String mobile, String password, boolean remember) throws Exception {
        // A new LoginActivity is built on every call, and the field keeps the latest one so tests
        // can read its error texts afterwards.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.login_remember)).setChecked(remember);
        login.findViewById(R.id.login_btn).performClick();
        // settle waits until the login progress dialog has closed, so the reply has been handled.
        settle();
        // Robolectric records started activities instead of launching them, and null here means
        // the login was refused.
        return shadowOf(login).getNextStartedActivity();
    }

    private MainActivity start(Intent intent) {
        // The recorded intent is launched by hand, since Robolectric does not follow
        // startActivity.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void logsInToTheDashboard() throws Exception {
        Intent next = logIn(GameServer.AGENT_MOBILE, GameServer.AGENT_PASSWORD, false);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        MainActivity main = start(next);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashBoardFragment);
        // The title is the full name taken from the login reply.
        assertEquals("Agent One", main.getTitle().toString());
        System.out.println("Logged in as " + main.getTitle() + ", showing the dashboard");
    }

    @Test
    public void refusesAWrongPasswordAndAnEmptyField() throws Exception {
        // A wrong password reaches the server and comes back as its message in a toast. An empty
        // field never leaves the device and only sets an error on that field.
        assertNull(logIn(GameServer.AGENT_MOBILE, "wrong", false));
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
        assertNull(logIn("", GameServer.AGENT_PASSWORD, false));
        assertEquals("Enter Mobile No.", ((EditText) login.findViewById(R.id.login_mobile)).getError().toString());
        assertNull(logIn(GameServer.AGENT_MOBILE, "", false));
        assertEquals("Enter Password", ((EditText) login.findViewById(R.id.login_password)).getError().toString());
    }

    @Test
    public void aLiveSessionSkipsTheLoginScreen() {
        // Writing the session first means onCreate hands off to MainActivity with no click.
        loggedIn();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private MainActivity logOutAfterLogin(boolean remember) throws Exception {
        MainActivity main = start(logIn(GameServer.AGENT_MOBILE, GameServer.AGENT_PASSWORD, remember));
        // Group 6 is Logout, the seventh header MainActivity adds.
        clickMenu(main, 6, -1);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // A fresh LoginActivity shows what the stores hold after logout.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return main;
    }

    @Test
    public void logoutWithRememberMeFillsInTheLogin() throws Exception {
        logOutAfterLogin(true);
        assertEquals(GameServer.AGENT_MOBILE, ((EditText) login.findViewById(R.id.login_mobile)).getText().toString());
        assertEquals(GameServer.AGENT_PASSWORD, ((EditText) login.findViewById(R.id.login_password)).getText().toString());
        // Once cleared, the full-name store reads back as a single space.
        assertEquals(" ", new UserInfosession(login).sendgetinfo("full_name"));
    }

    @Test
    public void logoutWithoutRememberMeLeavesTheLoginEmpty() throws Exception {
        logOutAfterLogin(false);
        assertEquals("", ((EditText) login.findViewById(R.id.login_mobile)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
    }

    private static void clickMenu(MainActivity main, int group, int child) {
        ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableListView);
        if (child < 0) {
            // performItemClick takes a flat position, so the packed group or child position is
            // converted first. The listeners never use the view argument, so null is passed.
            menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        } else {
            // A child has a flat position only while its group is expanded.
            menu.expandGroup(group);
            menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        }
        // Idling runs the posted fragment transaction, so the frame holds the new screen before
        // the caller checks it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Robolectric draws no frames: the drawer's slide, which moves on each frame, is played here. */
    private static void slide(DrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    @Test
    public void eachMenuEntryOpensItsScreen() throws Exception {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // This is the same call the home button makes, so the drawer starts opening here.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Dashboard comes last, after other screens, so its check shows a real change. Logout,
        // group 6, is left out because it would finish the activity, which the end asserts did not
        // happen.
        Object[][] entries = {
                {1, 0, AddPlayerFragment.class}, {1, 1, ListAllFragment.class},
                {2, 0, AddCoinFragment.class}, {2, 1, WithdrawChipsFragment.class},
                {3, 0, PlayerChipsReportFragment.class}, {3, 1, HistoryReportFragment.class},
                {3, 2, CommisionReportFragment.class}, {3, 3, DailyBalanceFragment.class},
                {3, 4, PayableReportFragment.class}, {4, -1, ResetPassword.class},
                {5, -1, AboutFragment.class}, {0, -1, DashBoardFragment.class}};
        for (Object[] entry : entries) {
            clickMenu(main, (Integer) entry[0], (Integer) entry[1]);
            settle();
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            assertEquals(entry[2], shown.getClass());
            assertNotNull(shown.getView()); // its layout inflated with every view it looks up
        }
        // Each entry closed the drawer through displaySelectedScreen, and its slide is played out
        // so the closed state can be checked.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void loginSessionRules() {
        LoginSession session = new LoginSession(RuntimeEnvironment.getApplication());
        session.createloginsession("9000000001", "pw", true);
        // Stored credentials alone do not count as logged in. Only startsession does that.
        assertFalse(session.isLoggedIn());
        session.startsession(true);
        assertTrue(session.checklogininfo());
        session.clearsession();
        assertFalse(session.isLoggedIn());
        // After a remembered login, clearsession ends the session but keeps the mobile and
        // password for the form.
        assertEquals("9000000001", session.getlogindetails());
        assertEquals("pw", session.getKeyvalue(LoginSession.PASSWORD));

        session.createloginsession("9000000001", "pw", false);
        session.clearsession();
        // Without remember, clearsession also drops the password.
        assertEquals("", session.getKeyvalue(LoginSession.PASSWORD));

        session.createloginsession("9000000001", "pw", true);
        // clearsessionall goes further and clears the remember flag and the user id too.
        session.clearsessionall();
        assertFalse(session.getRem());
        assertEquals("", session.getKeyvalue(LoginSession.USERID));
    }
}
