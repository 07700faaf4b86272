/*
 * Holds one server row as plain text fields, with a getter and a setter per value, so a single
 * type can carry every list the app fills. Nothing is parsed or checked. A setter stores the
 * string it is given, and a getter returns that same reference. Callers that need numbers must
 * convert the text themselves and must handle null or non-numeric values.
 */
package android.com.playingpitureadmin.GETSET;

/**
 * One row of any list in the app: a player, a chip move or a report line. Every value is kept as
 * the server sent it, as text.
 */
public class ListGetSet {

    /**
     * Every field starts as null and stays null until its setter runs. A getter called before its
     * setter, or for a key the row never received, therefore gives null rather than an empty
     * string.
     */
    private String add_chips, address, balancechips, bet, cashBal, child, chips, closing_balance,
            comm, created, full_name, good_luck, login_status, loss, mobile_no, net,
            opening_balance, parent, paybl, player_id, tot, transaction_type, win, withdraw_chips;

    /**
     * Returns the stored text unchanged, with no default and no formatting. The same holds for
     * every getter below.
     */
    public String getAdd_chips() {
        return add_chips;
    }

    public void setAdd_chips(String add_chips) {
        this.add_chips = add_chips;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBalancechips() {
        return balancechips;
    }

    public void setBalancechips(String balancechips) {
        this.balancechips = balancechips;
    }

    public void setBet(String bet) {
        this.bet = bet;
    }

    public String getCashBal() {
        return cashBal;
    }

    public void setCashBal(String cashBal) {
        this.cashBal = cashBal;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getChips() {
        return chips;
    }

    public void setChips(String chips) {
        this.chips = chips;
    }

    /**
     * Balances are text too, so ordering or summing them needs a numeric conversion first.
     * Compared as strings, "900" sorts after "1000".
     */
    public String getClosing_balance() {
        return closing_balance;
    }

    public void setClosing_balance(String closing_balance) {
        this.closing_balance = closing_balance;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getGood_luck() {
        return good_luck;
    }

    public void setGood_luck(String good_luck) {
        this.good_luck = good_luck;
    }

    public String getLogin_status() {
        return login_status;
    }

    public void setLogin_status(String login_status) {
        this.login_status = login_status;
    }

    public String getLoss() {
        return loss;
    }

    public void setLoss(String loss) {
        this.loss = loss;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getOpening_balance() {
        return opening_balance;
    }

    public void setOpening_balance(String opening_balance) {
        this.opening_balance = opening_balance;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getPaybl() {
        return paybl;
    }

    public void setPaybl(String paybl) {
        this.paybl = paybl;
    }

    /**
     * The id is returned as text, so ids must be compared with equals. Using == on two strings
     * compares references, not contents.
     */
    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getTot() {
        return tot;
    }

    public void setTot(String tot) {
        this.tot = tot;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }

    public String getWin() {
        return win;
    }

    public void setWin(String win) {
        this.win = win;
    }

    public String getWithdraw_chips() {
        return withdraw_chips;
    }

    public void setWithdraw_chips(String withdraw_chips) {
        this.withdraw_chips = withdraw_chips;
    }
}
