/*
 * Screen where the logged-in user adds chips to one of their players, capped by the user's own
 * chip balance. On creation it fetches that balance into chips, which bounds what the TextWatcher
 * accepts and drives amountValid and the add button. The player field is disabled and is filled
 * only by tapping a row in the search dialog, which loads the player list into arrayList and
 * filters it through the adapter. Pressing add looks up the chosen mobile number in arrayList and
 * posts an AddCoin request with that player's id. Every server call goes through
 * SecuredNetworkUtility.sendPostData with an action name and the session user_id.
 */
package android.com.playingpitureadmin.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.com.playingpitureadmin.Data_Adapters.Rec_Reg_Player_dropdown;
import android.com.playingpitureadmin.GETSET.ListGetSet;
import android.com.playingpitureadmin.MainActivity;
import android.com.playingpitureadmin.Network.ApiClass;
import android.com.playingpitureadmin.Network.NetworkCheckUtility;
import android.com.playingpitureadmin.Network.SecuredNetworkUtility;
import android.com.playingpitureadmin.R;
import android.com.playingpitureadmin.session.LoginSession;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCoinFragment extends Fragment {
    private EditText ac_chips;
    private Button ac_btn_addchips;
    /**
     * Disabled so it cannot be typed into; holds the mobile number of the player picked in the
     * search dialog, which the add button uses as its lookup key.
     */
    private EditText ac_auoomplete;
    private TextView avalableChips;
    ImageButton search_btn;

    private Dialog SearchDialog;
    private RecyclerView viewall_player;
    private SearchView searchview;
    /**
     * Null until GetAllPlayersAsync receives a non-empty response; each new response replaces the
     * whole list.
     */
    private ArrayList<ListGetSet> arrayList;
    private View rootView;
    /**
     * Starts at 0, so until GettingAsync stores the balance every typed amount fails validation
     * and the button stays disabled.
     */
    private long chips = 0;
    /**
     * Mirrors the button's enabled state; set by the TextWatcher and cleared after a successful
     * add.
     */
    private boolean amountValid = false;
    /**
     * Null until a non-empty player list loads; the search box filters nothing before then.
     */
    private Rec_Reg_Player_dropdown rec_reg_player;

    public AddCoinFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_coin, container, false);
        ac_chips = rootView.findViewById(R.id.ac_chips);
        ac_btn_addchips = rootView.findViewById(R.id.ac_btn_addchips);
        ac_auoomplete = rootView.findViewById(R.id.ac_auoomplete);
        search_btn = rootView.findViewById(R.id.ac_serch_imgbtn);
        avalableChips = rootView.findViewById(R.id.avalableChips);

        LoginSession loginSession = new LoginSession(getActivity());
        // Clears the Addmoney session key each time this view is built.
        loginSession.storekeyvalue("Addmoney", "");

        // Refreshes the balance in the background; the result lands in chips and in the
        // available-chips label.
        if (NetworkCheckUtility.isNetworkConnectionAvailable(getActivity()))
            new GettingAsync().execute();
        else
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();

        // Both start disabled: the button until a valid amount is typed, and the player field for
        // good, so a player can only be set through the search dialog.
        ac_btn_addchips.setEnabled(false);
        ac_auoomplete.setEnabled(false);

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPlayers();
            }
        });

        ac_chips.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Accepted amounts are 1 to chips inclusive. With a balance of 500, typing 500
                // enables the button, while 501, 0 or an empty field disables it.
                if (!ac_chips.getText().toString().equals("")) {
                    long Entered = Long.parseLong(ac_chips.getText().toString());
                    if (Entered > chips || Entered == 0) {
                        ac_chips.setError("Chips is Greater than available chips.");
                        ac_btn_addchips.setEnabled(false);
                        amountValid = false;

                    } else {
                        ac_btn_addchips.setEnabled(true);
                        amountValid = true;
                    }
                } else {
                    ac_btn_addchips.setEnabled(false);
                    amountValid = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ac_btn_addchips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only proceeds for an amount the TextWatcher accepted.
                if (amountValid) {
                    String StrName = ac_auoomplete.getText().toString().trim();
                    if (!StrName.equals("")) {
                        // The loop does not stop at a match, so each entry whose mobile number
                        // equals the chosen one sends its own AddCoin request. The chip amount is
                        // passed as the raw typed text.
                        for (int i = 0; i < arrayList.size(); i++) {
                            ListGetSet get = arrayList.get(i);
                            if (get.getMobile_no().equals(StrName)) {
                                if (NetworkCheckUtility.isNetworkConnectionAvailable(getActivity()))
                                    new AddCoinsAsync().execute(get.getPlayer_id(), ac_chips.getText().toString());
                                else
                                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please Select Player", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return rootView;
    }

    private void SearchPlayers() {
        // Each call inflates a new dialog view and RecyclerView, so the player list is fetched
        // again every time the dialog opens.
        final View view = getLayoutInflater().inflate(R.layout.fragment_list_all, null);
        viewall_player = view.findViewById(R.id.viewall_player);
        searchview = view.findViewById(R.id.searchview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        viewall_player.setLayoutManager(layoutManager);

        if (NetworkCheckUtility.isNetworkConnectionAvailable(getActivity()))
            new GetAllPlayersAsync().execute();
        else
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();

        // Filtering is left to the adapter's Filter; while rec_reg_player is still null, typing in
        // the search box has no effect.
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle submit itself; only live text changes
                // filter the list.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (rec_reg_player != null)
                    rec_reg_player.getFilter().filter(newText);
                return true;
            }
        });

        SearchDialog = new Dialog(getActivity());
        SearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SearchDialog.setContentView(view);
        // Touches outside do not close the dialog; picking a player dismisses it.
        SearchDialog.setCanceledOnTouchOutside(false);
        // Starts from the dialog's current window attributes and applies them after show, widening
        // the dialog to match its parent.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(SearchDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        SearchDialog.show();
        SearchDialog.getWindow().setAttributes(params);

        viewall_player.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Single taps return true here, so a scroll or fling does not count as a selection.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {

                    TextView textView = child.findViewById(R.id.list_name1);
                    String Name = textView.getText().toString();

                    Log.e("Name", Name);
                    for (int i = 0; i < arrayList.size(); i++) {
                        ListGetSet get = arrayList.get(i);
                        // Rebuilds each entry's displayed label and compares it to the tapped
                        // row's text, ignoring case. For full_name A, address B and mobile 123 the
                        // label is "A \n( B , 123 )", so a row is selected only if its list_name1
                        // text has exactly this form.
                        String checkname = get.getFull_name() + " \n( " + get.getAddress() + " , " + get.getMobile_no() + " )";
                        if (checkname.equalsIgnoreCase(Name)) {
                            // Stores the mobile number rather than the name, because the add
                            // button matches players by mobile.
                            ac_auoomplete.setText(arrayList.get(i).getMobile_no());
                            SearchDialog.dismiss();
                            // Refreshes the balance after each pick, so the cap on the amount is
                            // current.
                            if (NetworkCheckUtility.isNetworkConnectionAvailable(getActivity()))
                                new GettingAsync().execute();
                            else
                                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Returning false leaves scrolling and row clicks to the RecyclerView.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    /**
     * Fetches the logged-in user's chip balance; the result sets chips, which caps the amount
     * typed in ac_chips.
     */
    private class GettingAsync extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Gettin Chips...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject();
                object.put("action", "GetUpdatedChipBalance");
                String Userid = new LoginSession(getActivity()).getKeyvalue("user_id");
                object.put("user_id", Userid);
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl, object);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            // An empty string tells onPostExecute the request failed. It then does nothing,
            // leaving chips and the label unchanged.
            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            dialog.dismiss();
            if (!data.equals("")) {
                try {
                    JSONObject object = new JSONObject(data);
                    // getBoolean throws if status is missing; the catch below only logs it.
                    boolean status = object.getBoolean("status");
                    if (status) {
                        JSONObject result = object.getJSONObject("result");
                        String chips_balance = result.getString("chips_balance");
                        // Stored both in chips and in the session; the label reads it back from
                        // the session.
                        chips = Long.parseLong(chips_balance);
                        LoginSession loginSession = new LoginSession(getActivity());
                        loginSession.storekeyvalue("chips_balance", chips_balance);
                        avalableChips.setText("Agent's Available Chips : " + new LoginSession(getActivity()).getKeyvalue("chips_balance"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the user's players for the search dialog into arrayList and binds them to the dialog's
     * RecyclerView.
     */
    private class GetAllPlayersAsync extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Getting Players ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject object = new JSONObject();
                object.put("action", "PlayerList");
                String Userid = new LoginSession(getActivity()).getKeyvalue("user_id");
                object.put("user_id", Userid);
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl, object);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            dialog.dismiss();
            if (!data.equals("")) {
                // arrayList is replaced before status is checked, so a false status leaves it
                // empty and the add button then finds no player.
                arrayList = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(data);
                    boolean status = object.getBoolean("status");
                    if (status) {
                        JSONArray jsonArray = object.getJSONArray("details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject info_obj = jsonArray.getJSONObject(i);
                            ListGetSet get = new ListGetSet();

                            // Every entry must carry all seven keys. A missing one throws, the
                            // catch below ends parsing, and no adapter is set.
                            String full_name = info_obj.getString("full_name");
                            String mobile_no = info_obj.getString("mobile_no");
                            String address = info_obj.getString("address");
                            String created = info_obj.getString("created");
                            String child = info_obj.getString("child");
                            String parent = info_obj.getString("parent");
                            String player_id = info_obj.getString("player_id");


                            get.setFull_name(full_name);
                            get.setMobile_no(mobile_no);
                            get.setAddress(address);
                            get.setCreated(created);
                            get.setChild(child);
                            get.setParent(parent);
                            get.setPlayer_id(player_id);
                            arrayList.add(get);
                        }
                        // With an empty list no adapter is set, so the dialog stays blank.
                        if (arrayList.size() > 0) {
                            rec_reg_player = new Rec_Reg_Player_dropdown(getActivity(), arrayList);
                            viewall_player.setAdapter(rec_reg_player);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes the player id, then the chip amount as typed. On success it resets the form and
     * switches to AddCoinFragment.
     */
    private class AddCoinsAsync extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        private String strplayerid = "", strchips = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Adding Chips...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                strplayerid = strings[0];
                strchips = strings[1];

                JSONObject object = new JSONObject();
                // The chip amount goes out as the typed string, which the TextWatcher has already
                // checked to lie between 1 and chips.
                object.put("action", "AddCoin");
                String Userid = new LoginSession(getActivity()).getKeyvalue("user_id");
                object.put("user_id", Userid);
                object.put("player_id", strplayerid);
                object.put("chips", strchips);
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl, object);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return "";
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            dialog.dismiss();
            if (!data.equals("")) {
                try {
                    JSONObject object = new JSONObject(data);
                    boolean status = object.getBoolean("status");
                    if (status) {
                        // Resets the form before switching screens. A fresh AddCoinFragment starts
                        // with chips at 0 and requests the balance again when its view is built.
                        ac_auoomplete.setText("");
                        ac_chips.setText("");
                        ac_btn_addchips.setEnabled(false);
                        amountValid = false;
                        Toast.makeText(getActivity(), "Chips added Successfully", Toast.LENGTH_SHORT).show();
                        ((MainActivity) getActivity()).displaySelectedScreen(new AddCoinFragment());
                    } else {
                        // A false status only shows a toast; the typed amount and the chosen
                        // player stay in place so the user can retry.
                        Toast.makeText(getActivity(), "Chips not added for Player \n Please Try again ", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
