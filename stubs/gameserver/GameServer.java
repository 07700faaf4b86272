/*
 * STAND-IN for the game's server, which can't be had here: a small HTTP server on this machine, at
 * the address that ApiClass.HomeUrl names, answering the JSON actions the app posts. It keeps its
 * state in memory and computes every reply from what it was sent. The tests start it themselves.
 *
 * Rules it makes up, since the real server's are unknown:
 * - One agent to start with (AGENT_MOBILE, AGENT_PASSWORD, AGENT_CHIPS chips); a player's parent is
 *   the agent who registered them, child is "0" (players register nobody), and a new player has
 *   no chips and is signed out ("0").
 * - Amounts are whole chips. Adding moves chips from the agent to the player; a withdrawal moves
 *   them back. A round changes the player's chips by win - loss + good luck; comm is the agent's
 *   commission on it and bet what was staked, both only reported.
 * - A withdrawal: the player asks for N chips; WithdrawActivate makes a 4-digit code for that
 *   request, the player reads it to the agent, Verify_Code checks it and FinalWithdraw uses it once.
 * - Every move and round is stamped with `day` (today unless a test sets it), as yyyy/MM/dd; report
 *   ranges include both ends. In the commission report tot is the chips bet that day.
 * - A refusal is status false with a message; a report with no rows is one too.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer implements HttpHandler {

    public static final int PORT = 18731;
    public static final String AGENT_ID = "1", AGENT_MOBILE = "9000000001", AGENT_PASSWORD = "agent123";
    public static final long AGENT_CHIPS = 10000;

    /** The date stamped on new moves and rounds. */
    public String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    private static class Account {
        String id, fullName, mobile, pwd, address, created, parent, loginStatus = "0", code;
        long chips, asked;
    }

    private static class Event {
        String date, playerId, type; // "A" add, "W" withdraw, "R" round
        long chips, bet, win, loss, comm, goodLuck;

        long change() {
            return type.equals("A") ? chips : type.equals("W") ? -chips : win - loss + goodLuck;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;
    private int nextId = 1;

    public static GameServer start() throws IOException {
        GameServer game = new GameServer();
        Account agent = game.account(null, "Agent One", AGENT_MOBILE, AGENT_PASSWORD, "");
        agent.chips = AGENT_CHIPS;
        game.server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        game.server.createContext("/api", game);
        game.server.start();
        return game;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } catch (JSONException | RuntimeException e) {
            code = 400;
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
    }

    // ---- the game's own side, which is not the app: called by the tests ----

    public synchronized void signIn(String playerId) {
        accounts.get(playerId).loginStatus = "1";
    }

    public synchronized void askToWithdraw(String playerId, long chips) {
        accounts.get(playerId).asked = chips;
    }

    /** The code the player reads to the agent; null until the agent activates the withdrawal. */
    public synchronized String code(String playerId) {
        return accounts.get(playerId).code;
    }

    public synchronized void playRound(String playerId, long bet, long win, long loss, long comm, long goodLuck) {
        Event round = event(playerId, "R", 0);
        round.bet = bet;
        round.win = win;
        round.loss = loss;
        round.comm = comm;
        round.goodLuck = goodLuck;
        accounts.get(playerId).chips += round.change();
    }

    public synchronized long chips(String accountId) {
        return accounts.get(accountId).chips;
    }

    public synchronized String idOf(String mobile) {
        for (Account a : accounts.values()) {
            if (a.mobile.equals(mobile)) return a.id;
        }
        return null;
    }

    // ---- the actions the app posts ----

    /** The reply to one request; the tests also call it to set up what the app would have done. */
    public synchronized JSONObject answer(JSONObject q) throws JSONException {
        String action = q.getString("action");
        if (action.equals("PlayerSignOut")) {
            Account player = accounts.get(q.getString("player_id"));
            if (player == null || !player.loginStatus.equals("1")) return refuse("Player is not signed in");
            player.loginStatus = "0";
            return ok("Player signed out");
        }
        if (action.equals("Login")) {
            Account agent = accounts.get(idOf(q.getString("mobile_no")));
            if (agent == null || agent.parent != null || !agent.pwd.equals(q.getString("pwd"))) {
                return refuse("Wrong mobile number or password");
            }
            return ok("Logged in").put("result", new JSONObject().put("user_id", agent.id).put("full_name", agent.fullName));
        }
        Account agent = accounts.get(q.getString(action.equals("RegisterPlayer") ? "added_by_user" : "user_id"));
        if (agent == null || agent.parent != null) return refuse("Unknown agent");
        Account player = q.has("player_id") ? accounts.get(q.getString("player_id")) : null;
        if (player != null && !agent.id.equals(player.parent)) player = null;
        boolean needsPlayer = action.equals("AddCoin") || action.equals("WithdrawActivate")
                || action.equals("Verify_Code") || action.equals("FinalWithdraw");
        if (needsPlayer && player == null) return refuse("Unknown player");

        switch (action) {
            case "RegisterPlayer":
                if (idOf(q.getString("mobile_no")) != null) return refuse("Mobile number already registered");
                account(agent.id, q.getString("full_name"), q.getString("mobile_no"), q.getString("pwd"), q.getString("address"));
                return ok("Player registered");
            case "PlayerList": {
                JSONArray details = new JSONArray();
                for (Account a : accounts.values()) {
                    if (agent.id.equals(a.parent)) {
                        details.put(new JSONObject().put("player_id", a.id).put("full_name", a.fullName)
                                .put("mobile_no", a.mobile).put("address", a.address).put("created", a.created)
                                .put("child", "0").put("parent", a.parent).put("login_status", a.loginStatus));
                    }
                }
                return rows(details);
            }
            case "GetUpdatedChipBalance":
                return ok("Balance").put("result", new JSONObject().put("chips_balance", "" + agent.chips));
            case "AddCoin": {
                long chips = Long.parseLong(q.getString("chips"));
                if (chips <= 0 || chips > agent.chips) return refuse("Not enough chips");
                agent.chips -= chips;
                player.chips += chips;
                event(player.id, "A", chips);
                return ok("Chips added");
            }
            case "WithdrawActivate":
                if (player.asked <= 0) return refuse("The player has not asked to withdraw");
                player.code = String.format("%04d", random.nextInt(10000));
                return ok("Withdraw activated: ask the player for the code");
            case "Verify_Code":
                if (player.code == null || !player.code.equals(q.getString("code"))) return refuse("Wrong code");
                return ok("Code verified").put("result", new JSONObject()
                        .put("available_chips", "" + player.chips).put("withdraw_chips", "" + player.asked));
            case "FinalWithdraw": {
                long chips = Long.parseLong(q.getString("chips"));
                if (player.code == null || !player.code.equals(q.getString("code"))) return refuse("Wrong code");
                if (chips <= 0 || chips > player.chips) return refuse("Not enough chips");
                player.chips -= chips;
                agent.chips += chips;
                player.asked = 0;
                player.code = null;
                event(player.id, "W", chips);
                return ok("Chips withdrawn");
            }
            case "change_password":
                if (!agent.pwd.equals(q.getString("old_pwd"))) return refuse("Old password is wrong").put("Message", "Old password is wrong");
                agent.pwd = q.getString("new_pwd");
                return ok("Password changed").put("Message", "Password changed");
            case "PlayerChipsRpt": case "HistoryReport": case "CommissionRpt": case "DailyBalanceRpt": case "paybelRpt":
                return report(action, q, agent);
            default:
                return refuse("Unknown action " + action);
        }
    }

    private JSONObject report(String action, JSONObject q, Account agent) throws JSONException {
        String from = q.getString("from_date"), to = q.getString("to_date");
        String only = q.optString("player_id", "All");
        String type = q.optString("transaction_type", "All");
        // Events of this agent's players in the range, grouped by day and then by player.
        Map<String, Map<String, List<Event>>> byDay = new TreeMap<>();
        for (Event e : events) {
            Account player = accounts.get(e.playerId);
            if (!agent.id.equals(player.parent) || e.date.compareTo(from) < 0 || e.date.compareTo(to) > 0) continue;
            if (!only.equals("All") && !only.equals(e.playerId)) continue;
            byDay.computeIfAbsent(e.date, d -> new TreeMap<>()).computeIfAbsent(e.playerId, p -> new ArrayList<>()).add(e);
        }
        JSONArray details = new JSONArray();
        for (Map.Entry<String, Map<String, List<Event>>> dayEntry : byDay.entrySet()) {
            String date = dayEntry.getKey();
            long[] dayTotal = new long[SUMS];
            for (Map.Entry<String, List<Event>> playerEntry : dayEntry.getValue().entrySet()) {
                String name = accounts.get(playerEntry.getKey()).fullName;
                long[] t = sums(playerEntry.getValue());
                for (int i = 0; i < t.length; i++) dayTotal[i] += t[i];
                switch (action) {
                    case "PlayerChipsRpt":
                        for (Event e : playerEntry.getValue()) {
                            boolean wanted = type.equals("All") || type.equals("Add") && e.type.equals("A")
                                    || type.equals("Withdraw") && e.type.equals("W");
                            if (!e.type.equals("R") && wanted) {
                                details.put(new JSONObject().put("transaction_type", e.type).put("full_name", name)
                                        .put("transaction_date", date).put("chips", "" + e.chips));
                            }
                        }
                        break;
                    case "HistoryReport": {
                        long opening = balanceBefore(playerEntry.getKey(), date);
                        details.put(new JSONObject().put("date", date).put("full_name", name)
                                .put("opening_balance", "" + opening).put("closing_balance", "" + (opening + t[CHANGE]))
                                .put("win", "" + t[WIN]).put("loss", "" + t[LOSS]).put("good_luck", "" + t[GOOD_LUCK])
                                .put("add_chips", "" + t[ADD]).put("withdraw_chips", "" + t[WITHDRAW]));
                        break;
                    }
                    case "CommissionRpt":
                        if (t[ROUNDS] > 0) {
                            details.put(new JSONObject().put("tdate", date).put("full_name", name).put("win", "" + t[WIN])
                                    .put("loss", "" + t[LOSS]).put("comm", "" + t[COMM]).put("tot", "" + t[BET]));
                        }
                        break;
                }
            }
            if (action.equals("DailyBalanceRpt") && dayTotal[ADD] + dayTotal[WITHDRAW] > 0) {
                long balance = agent.chips;
                for (Event e : events) {
                    if (e.date.compareTo(date) > 0 && agent.id.equals(accounts.get(e.playerId).parent) && !e.type.equals("R")) {
                        balance += e.change(); // undoes the agent's side of a later move
                    }
                }
                details.put(new JSONObject().put("transaction_date", date).put("addchips", "" + dayTotal[ADD])
                        .put("withdrawchips", "" + dayTotal[WITHDRAW]).put("balancechips", "" + balance));
            } else if (action.equals("paybelRpt")) {
                details.put(new JSONObject().put("date", date).put("add_chips", "" + dayTotal[ADD])
                        .put("withdraw_chips", "" + dayTotal[WITHDRAW]).put("comm", "" + dayTotal[COMM])
                        .put("cashBal", "" + (dayTotal[ADD] - dayTotal[WITHDRAW])).put("bet", "" + dayTotal[BET]));
            }
        }
        return rows(details);
    }

    private static final int ADD = 0, WITHDRAW = 1, WIN = 2, LOSS = 3, COMM = 4, GOOD_LUCK = 5, BET = 6, CHANGE = 7,
            ROUNDS = 8, SUMS = 9;

    /** Totals of one player's events of one day, indexed by the constants above. */
    private static long[] sums(List<Event> list) {
        long[] t = new long[SUMS];
        for (Event e : list) {
            if (e.type.equals("A")) t[ADD] += e.chips;
            if (e.type.equals("W")) t[WITHDRAW] += e.chips;
            if (e.type.equals("R")) t[ROUNDS]++;
            t[WIN] += e.win;
            t[LOSS] += e.loss;
            t[COMM] += e.comm;
            t[GOOD_LUCK] += e.goodLuck;
            t[BET] += e.bet;
            t[CHANGE] += e.change();
        }
        return t;
    }

    private long balanceBefore(String playerId, String date) {
        long balance = 0;
        for (Event e : events) {
            if (e.playerId.equals(playerId) && e.date.compareTo(date) < 0) balance += e.change();
        }
        return balance;
    }

    private Account account(String parent, String fullName, String mobile, String pwd, String address) {
        Account a = new Account();
        a.id = "" + nextId++;
        a.parent = parent;
        a.fullName = fullName;
        a.mobile = mobile;
        a.pwd = pwd;
        a.address = address;
        a.created = day;
        accounts.put(a.id, a);
        return a;
    }

    private Event event(String playerId, String type, long chips) {
        Event e = new Event();
        e.date = day;
        e.playerId = playerId;
        e.type = type;
        e.chips = chips;
        events.add(e);
        return e;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", true).put("message", message);
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }

    private static JSONObject rows(JSONArray details) throws JSONException {
        return details.length() == 0 ? refuse("No record found") : ok(details.length() + " found").put("details", details);
    }
}
