/*
 * Builds a two-level drawer menu, routes each tap to a screen fragment by its title, and handles
 * logout. addMenu fills headerList and childList, which the ExpandableListAdapter and both click
 * listeners share. A header with children only expands, while a header without children opens its
 * screen at once through openMenu. openMenu matches on title text, so every leaf title given to
 * addMenu must equal a case label there. Every screen change goes through displaySelectedScreen,
 * which swaps the content frame and closes the drawer. The home button opens the drawer.
 */
package android.com.playingpitureadmin;

import android.com.playingpitureadmin.Data_Adapters.ExpandableListAdapter;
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
import android.com.playingpitureadmin.GETSET.MenuModel;
import android.com.playingpitureadmin.session.LoginSession;
import android.com.playingpitureadmin.session.UserInfosession;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The agent's home: a drawer menu of every screen, with the chosen screen in the content frame.
 */
public class MainActivity extends FragmentActivity {

    private DrawerLayout drawer;
    /**
     * Headers in display order. The group position the menu reports indexes straight into this
     * list.
     */
    private final List<MenuModel> headerList = new ArrayList<>();
    /**
     * Children are keyed by the header object itself. MenuModel does not override equals or
     * hashCode, so lookups succeed only with the exact instances created in addMenu.
     */
    private final HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reads the name LoginActivity stored at login. Logout clears this store.
        setTitle(new UserInfosession(this).sendgetinfo("full_name"));
        // getActionBar returns null under a theme without an action bar, and this call would then
        // throw.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        drawer = findViewById(R.id.drawer_layout);

        addMenu("Dashboard", R.drawable.ic_menu_dashboard);
        addMenu("Players", R.drawable.ic_menu_players,
                new MenuModel("Add Player", R.drawable.ic_menu_add_player),
                new MenuModel("All Players", R.drawable.ic_menu_all_players));
        addMenu("Chips", R.drawable.ic_menu_chips,
                new MenuModel("Add Chips", R.drawable.ic_menu_add_chips),
                new MenuModel("Withdraw Chips", R.drawable.ic_menu_withdraw));
        addMenu("Reports", R.drawable.ic_menu_reports,
                new MenuModel("Player Chips", R.drawable.ic_menu_player_chips),
                new MenuModel("History", R.drawable.ic_menu_history),
                new MenuModel("Commission", R.drawable.ic_menu_commission),
                new MenuModel("Daily Balance", R.drawable.ic_menu_daily_balance),
                new MenuModel("Payable", R.drawable.ic_menu_payable));
        addMenu("Change Password", R.drawable.ic_menu_password);
        addMenu("About", R.drawable.ic_menu_about);
        addMenu("Logout", R.drawable.ic_menu_logout);

        ExpandableListView menu = findViewById(R.id.expandableListView);
        menu.setAdapter(new ExpandableListAdapter(this, headerList, childList));
        menu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                MenuModel header = headerList.get(groupPosition);
                if (childList.get(header) != null) {
                    return false; // expands or collapses
                }
                // A leaf header opens its screen, and returning true consumes the click so the
                // list does not try to expand it.
                openMenu(header.menuName);
                return true;
            }
        });
        menu.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only groups with children can produce a child click, so childList.get never
                // returns null here.
                openMenu(childList.get(headerList.get(groupPosition)).get(childPosition).menuName);
                return true;
            }
        });

        // On recreation the fragment manager restores the screen that was showing. Adding the
        // dashboard again here would replace that screen.
        if (savedInstanceState == null) {
            displaySelectedScreen(new DashBoardFragment());
        }
    }

    private void addMenu(String name, int icon, MenuModel... children) {
        MenuModel header = new MenuModel(name, icon);
        headerList.add(header);
        if (children.length > 0) {
            // Leaf headers get no entry at all, which is how the group listener tells them apart.
            // Arrays.asList wraps the varargs array as a fixed-size list.
            childList.put(header, Arrays.asList(children));
        }
    }

    private void openMenu(String name) {
        // A name with no matching case is ignored.
        switch (name) {
            case "Dashboard": displaySelectedScreen(new DashBoardFragment()); break;
            case "Add Player": displaySelectedScreen(new AddPlayerFragment()); break;
            case "All Players": displaySelectedScreen(new ListAllFragment()); break;
            case "Add Chips": displaySelectedScreen(new AddCoinFragment()); break;
            case "Withdraw Chips": displaySelectedScreen(new WithdrawChipsFragment()); break;
            case "Player Chips": displaySelectedScreen(new PlayerChipsReportFragment()); break;
            case "History": displaySelectedScreen(new HistoryReportFragment()); break;
            case "Commission": displaySelectedScreen(new CommisionReportFragment()); break;
            case "Daily Balance": displaySelectedScreen(new DailyBalanceFragment()); break;
            case "Payable": displaySelectedScreen(new PayableReportFragment()); break;
            case "Change Password": displaySelectedScreen(new ResetPassword()); break;
            case "About": displaySelectedScreen(new AboutFragment()); break;
            case "Logout": logout(); break;
        }
    }

    /**
     * Shows the screen in the content frame and closes the drawer.
     */
    public void displaySelectedScreen(Fragment fragment) {
        // replace removes whatever fragment is in the frame, and with no addToBackStack call the
        // back button does not return to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        drawer.closeDrawer(GravityCompat.START);
    }

    private void logout() {
        // Both stores are cleared before LoginActivity starts, so its onCreate finds no live
        // session and shows the form. The remembered credentials survive only if
        // LoginSession.clearsession keeps them.
        new LoginSession(this).clearsession();
        new UserInfosession(this).clearallstore();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate reports android.R.id.home. Here it opens the drawer
        // instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
