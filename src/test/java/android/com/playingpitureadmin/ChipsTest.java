/*
 * Drives the add-chips and withdraw-chips screens against the running game server and checks both
 * what the screens show and the server's chip counts. Players are registered directly with the
 * server. Then the screen is opened, a player is picked through the search dialog, and the buttons
 * are clicked. Each test waits for the toast or visibility change a reply brings before asserting.
 * A withdrawal follows a fixed sequence: the player asks to withdraw, the agent activates, enters
 * the code the server issued, verifies, and only then can withdraw.
 */
package android.com.playingpitureadmin;

import android.com.playingpitureadmin.Fragments.AddCoinFragment;
import android.com.playingpitureadmin.Fragments.WithdrawChipsFragment;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChipsTest extends AppTestBase {

    @Test
    public void addsChipsToAPlayerPickedInTheSearch() throws Exception {
        String ravi = addPlayer("Ravi Kumar", "9811111111", "Pune");
        addPlayer("Sunil", "9822222222", "Agra");
        View screen = open(new AddCoinFragment());
        // On a fresh server the agent holds 10000 chips, and every later sum in this class starts
        // from that balance.
        assertEquals("Agent's Available Chips : 10000", text(screen, R.id.avalableChips));

        pickPlayer(screen, "Ravi");
        assertEquals("9811111111", text(screen, R.id.ac_auoomplete));
        ((EditText) screen.findViewById(R.id.ac_chips)).setText("500");
        screen.findViewById(R.id.ac_btn_addchips).performClick();
        waitUntil(() -> "Chips added Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Adding moves chips rather than creating them. The player goes from 0 to 500 and the
        // agent from 10000 to 9500.
        assertEquals(500, server.chips(ravi));
        assertEquals(9500, server.chips(GameServer.AGENT_ID));
        // settle waits out the requests that follow the add, and the balance is then read from
        // whatever fragment the content frame now holds.
        settle();
        View again = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        assertEquals("Agent's Available Chips : 9500", text(again, R.id.avalableChips));
    }

    @Test
    public void theAmountMustBeWithinTheBalance() throws Exception {
        View screen = open(new AddCoinFragment());
        EditText chips = (EditText) screen.findViewById(R.id.ac_chips);
        View add = screen.findViewById(R.id.ac_btn_addchips);
        // A value exactly equal to the balance is accepted. Empty, one over the balance and zero
        // all disable the button, and the over-balance case also sets the error text checked
        // below.
        chips.setText("10000");
        assertTrue(add.isEnabled());
        chips.setText("");
        assertFalse(add.isEnabled());
        chips.setText("10001");
        assertFalse(add.isEnabled());
        assertEquals("Chips is Greater than available chips.", chips.getError().toString());
        chips.setText("0");
        assertFalse(add.isEnabled());
    }

    private String playerWith500Chips() throws Exception {
        String ravi = addPlayer("Ravi", "9811111111", "Pune");
        // The chips come from the agent, so after this helper the player holds 500 and the agent
        // 9500.
        server.answer(new JSONObject().put("action", "AddCoin").put("user_id", GameServer.AGENT_ID)
                .put("player_id", ravi).put("chips", "500"));
        return ravi;
    }

    private void verifyTheCode(View screen, String player) throws Exception {
        screen.findViewById(R.id.wc_btn_activate).performClick();
        // Activation replies asynchronously, and the code field appears only once the server
        // accepts.
        waitUntil(() -> screen.findViewById(R.id.wc_layout_code).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.wc_et_code)).setText(server.code(player));
        screen.findViewById(R.id.wc_btn_verify).performClick();
        waitUntil(() -> screen.findViewById(R.id.wc_layout_withdraw).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withdrawsChipsWithThePlayersCode() throws Exception {
        String ravi = playerWith500Chips();
        server.askToWithdraw(ravi, 200);
        View screen = open(new WithdrawChipsFragment());
        // Activation stays disabled until a player has been picked.
        assertFalse(screen.findViewById(R.id.wc_btn_activate).isEnabled());
        // The lowercase query still narrows the picker to exactly one row, so its search ignores
        // case.
        pickPlayer(screen, "ravi");
        assertEquals("9811111111", text(screen, R.id.wc_et_mobile_no));

        verifyTheCode(screen, ravi);
        assertEquals("500", text(screen, R.id.wc_et_availabechips));
        // The 200 requested through askToWithdraw fills the withdraw amount.
        assertEquals("200", text(screen, R.id.wc_et_withdrawchips));

        screen.findViewById(R.id.wc_btn_withdraw).performClick();
        waitUntil(() -> "Withdraw successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(300, server.chips(ravi));
        // The agent gets the 200 back on top of the 9500 left after the helper's transfer, giving
        // 9700.
        assertEquals(9500 + 200, server.chips(GameServer.AGENT_ID));
    }

    @Test
    public void theServerRefusesAnActivationWithoutARequestAndAWrongCode() throws Exception {
        String ravi = playerWith500Chips();
        View screen = open(new WithdrawChipsFragment());
        pickPlayer(screen, "Ravi");
        screen.findViewById(R.id.wc_btn_activate).performClick();
        waitUntil(() -> "The player has not asked to withdraw".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.wc_layout_code).getVisibility());

        server.askToWithdraw(ravi, 200);
        screen.findViewById(R.id.wc_btn_activate).performClick();
        waitUntil(() -> screen.findViewById(R.id.wc_layout_code).getVisibility() == View.VISIBLE);
        // Chooses a code that differs from the real one, whatever digits the server issued.
        String wrong = server.code(ravi).equals("0000") ? "0001" : "0000";
        ((EditText) screen.findViewById(R.id.wc_et_code)).setText(wrong);
        screen.findViewById(R.id.wc_btn_verify).performClick();
        waitUntil(() -> "Retry Again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, screen.findViewById(R.id.wc_layout_withdraw).getVisibility());
        // A failed verify leaves the player's 500 chips untouched.
        assertEquals(500, server.chips(ravi));
    }

    @Test
    public void pickingAnotherPlayerStartsTheWithdrawOver() throws Exception {
        String ravi = playerWith500Chips();
        addPlayer("Sunil", "9822222222", "Agra");
        server.askToWithdraw(ravi, 200);
        View screen = open(new WithdrawChipsFragment());
        pickPlayer(screen, "Ravi");
        verifyTheCode(screen, ravi);

        // Picking a second player after a successful verify must hide both later steps, empty the
        // code and re-enable the code field and verify button, so the flow starts again from
        // activation.
        pickPlayer(screen, "Sunil");
        assertEquals(View.GONE, screen.findViewById(R.id.wc_layout_code).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wc_layout_withdraw).getVisibility());
        assertEquals("", text(screen, R.id.wc_et_code));
        assertTrue(screen.findViewById(R.id.wc_et_code).isEnabled());
        assertTrue(screen.findViewById(R.id.wc_btn_verify).isEnabled());
    }
}
