/*
 * Checks the five report screens and the date picker helper against a fixed two-day history played
 * on the game server. Each report test builds that history and opens the fragment. It can set the
 * from date to yesterday through the real DatePickerDialog; it then clicks show and reads the rows
 * of pcr_recycler. The to date stays at today. Expected numbers follow from the history on
 * twoDaysOfPlay, which the server sums per day and per player.
 */
package android.com.playingpitureadmin;

import android.app.DatePickerDialog;
import android.com.playingpitureadmin.Data_Adapters.ShowCalender;
import android.com.playingpitureadmin.Fragments.CommisionReportFragment;
import android.com.playingpitureadmin.Fragments.DailyBalanceFragment;
import android.com.playingpitureadmin.Fragments.HistoryReportFragment;
import android.com.playingpitureadmin.Fragments.PayableReportFragment;
import android.com.playingpitureadmin.Fragments.PlayerChipsReportFragment;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import gameserver.GameServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends AppTestBase {

    /**
     * Uses the same yyyy/MM/dd form the server stamps on events, so these strings equal the report
     * dates.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy/MM/dd");
    private final String today = FORMAT.format(new Date());
    /**
     * Subtracts one day in milliseconds: 24 * 3600 * 1000L is 86,400,000.
     */
    private final String yesterday = FORMAT.format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));

    /** Yesterday: 1000 chips added, a round lost (bet 100, comm 10). Today: a round won (bet 50, win 80,
     *  good luck 20, comm 5) and 200 chips withdrawn. */
    private void twoDaysOfPlay() throws Exception {
        // The second player gets no events, so any report filtered to that player finds no rows.
        String ravi = addPlayer("Ravi", "9811111111", "Pune");
        addPlayer("Sunil", "9822222222", "Agra");
        // The server stamps each new event with day, so setting day first dates the add and the
        // lost round yesterday.
        server.day = yesterday;
        post("AddCoin", ravi, "chips", "1000");
        server.playRound(ravi, 100, 0, 100, 10, 0);
        server.day = today;
        server.playRound(ravi, 50, 80, 0, 5, 20);
        // The withdrawal must be asked for before WithdrawActivate, which refuses when nothing was
        // asked. Activation then makes the code that FinalWithdraw needs and clears.
        server.askToWithdraw(ravi, 200);
        post("WithdrawActivate", ravi, "code", "");
        // Net for the player: 1000 - 100 on the first day, then + 80 + 20 - 200 on the second,
        // ending at 800.
        post("FinalWithdraw", ravi, "code", server.code(ravi), "chips", "200");
    }

    /**
     * more holds key, value pairs, and an odd count fails on more[i + 1]. The player must be one
     * this agent registered, or the server refuses.
     */
    private void post(String action, String player, String... more) throws Exception {
        JSONObject q = new JSONObject().put("action", action).put("user_id", GameServer.AGENT_ID).put("player_id", player);
        for (int i = 0; i < more.length; i += 2) q.put(more[i], more[i + 1]);
        server.answer(q);
    }

    /** Opens the report, picks yesterday as the from date, and shows the report's rows. */
    private RecyclerView show(Fragment report, boolean fromYesterday) throws Exception {
        twoDaysOfPlay();
        View screen = open(report);
        if (fromYesterday) {
            screen.findViewById(R.id.img_exprience_fromdate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            String[] d = yesterday.split("/");
            // DatePicker months start at zero, hence the minus one.
            picker.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(yesterday, text(screen, R.id.et_exprience_fromdate));
        }
        return showAgain(screen);
    }

    private RecyclerView showAgain(View screen) throws Exception {
        screen.findViewById(R.id.show_report).performClick();
        // recy_layout becomes visible when rows arrive, and settle then lets the list lay them
        // out.
        waitUntil(() -> screen.findViewById(R.id.recy_layout).getVisibility() == View.VISIBLE);
        settle();
        return (RecyclerView) screen.findViewById(R.id.pcr_recycler);
    }

    @Test
    public void playerChipsReportFiltersByTypeAndPlayer() throws Exception {
        twoDaysOfPlay();
        View screen = open(new PlayerChipsReportFragment());
        ((Spinner) screen.findViewById(R.id.trans_spinner)).setSelection(2);
        RecyclerView rows = showAgain(screen);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Withdraw Chips", text(rows.getChildAt(0), R.id.pcr_type));
        assertEquals("200", text(rows.getChildAt(0), R.id.pcr_chips));
        assertEquals("Ravi", text(rows.getChildAt(0), R.id.pcr_name));

        // Back returns to the filter form. With the second player picked there are no rows, so the
        // server's refusal becomes a toast naming the range, and the filter form stays shown.
        screen.findViewById(R.id.btn_back).performClick();
        pickPlayer(screen, "Sunil");
        screen.findViewById(R.id.show_report).performClick();
        waitUntil(() -> ("No Record Found form " + today + " To " + today).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filterlayout).getVisibility());
    }

    @Test
    public void historyReportNumbersItsRowsPerPlayerAndDay() throws Exception {
        RecyclerView rows = show(new HistoryReportFragment(), true);
        // There is one row per player per day, and only the first player has events, on two days.
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        assertEquals("1/2", text(first, R.id.txtnos));
        assertEquals(yesterday, text(first, R.id.his_date));
        // Day one opens at 0, adds 1000 and loses a round of 100, closing at 900. Day two opens at
        // 900, wins 80 plus 20 good luck and withdraws 200, closing at 800.
        assertEquals("0", text(first, R.id.his_Opening_Bal));
        assertEquals("900", text(first, R.id.his_Closeing_Bal));
        assertEquals("1000", text(first, R.id.his_addchips));
        // The second row may lie below the visible rows, so the list scrolls to it and it is found
        // by adapter position.
        rows.scrollToPosition(1);
        shadowOf(getMainLooper()).idle();
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2/2", text(second, R.id.txtnos));
        assertEquals("900", text(second, R.id.his_Opening_Bal));
        assertEquals("800", text(second, R.id.his_Closeing_Bal));
        assertEquals("80", text(second, R.id.his_win));
        assertEquals("20", text(second, R.id.his_goodluck));
        assertEquals("200", text(second, R.id.his_withdrawchips));
    }

    @Test
    public void commissionReportShowsTodaysRounds() throws Exception {
        // Without a from date the range is today only. comm_total shows the server's tot, the
        // chips bet in today's round, 50.
        RecyclerView rows = show(new CommisionReportFragment(), false);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(today, text(rows.getChildAt(0), R.id.comm_date));
        assertEquals("80", text(rows.getChildAt(0), R.id.comm_win));
        assertEquals("0", text(rows.getChildAt(0), R.id.comm_loss));
        assertEquals("50", text(rows.getChildAt(0), R.id.comm_total));
    }

    @Test
    public void dailyBalanceReportShowsTheAgentsBalanceAtEachDaysEnd() throws Exception {
        RecyclerView rows = show(new DailyBalanceFragment(), true);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The agent starts at 10000 and now holds 9200. For day one the server adds back the later
        // withdrawal's change of -200, giving 9000; day two has no later moves, so it shows 9200.
        assertEquals("1000", text(rows.getChildAt(0), R.id.daily_addchips));
        assertEquals("9000", text(rows.getChildAt(0), R.id.daily_balancechips));
        assertEquals("200", text(rows.getChildAt(1), R.id.daily_withdrawchips));
        assertEquals("9200", text(rows.getChildAt(1), R.id.daily_balancechips));
    }

    @Test
    public void payableReportSubtractsCommissionAndRunsANetTotal() throws Exception {
        RecyclerView rows = show(new PayableReportFragment(), true);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0), second = rows.getChildAt(1);
        // Pay balance is cash balance less commission: 1000 - 10 = 990 on day one and -200 - 5 =
        // -205 on day two. Net is the running sum, 990 + -205 = 785. The server sends neither
        // figure, so the .0 comes from the app's own arithmetic.
        assertEquals("1000", text(first, R.id.payable_cashbal));
        assertEquals("10", text(first, R.id.payable_comm));
        assertEquals("990.0", text(first, R.id.payable_paybal));
        assertEquals("990.0", text(first, R.id.payable_net));
        assertEquals("-200", text(second, R.id.payable_cashbal));
        assertEquals("-205.0", text(second, R.id.payable_paybal));
        assertEquals("785.0", text(second, R.id.payable_net));
    }

    @Test
    public void theDatePickerStartsFromTheFieldAndWritesYearMonthDay() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setText("2026/03/05");
        // A yyyy/MM/dd text in the field seeds the picker, and month 03 becomes 2 because
        // DatePicker months count from zero.
        DatePickerDialog picker = new ShowCalender(RuntimeEnvironment.getApplication(), field, true).showCalender();
        DatePicker date = picker.getDatePicker();
        assertEquals(2026, date.getYear());
        assertEquals(2, date.getMonth());
        assertEquals(5, date.getDayOfMonth());
        picker.show();
        // Picking writes the date back as yyyy/MM/dd, with the month shifted back up by one and
        // month and day padded to two digits.
        picker.updateDate(2025, 0, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2025/01/09", field.getText().toString());
    }
}
