/*
 * Builds an admin report of chip transactions filtered by a date range, a transaction type and
 * optionally one player, and shows the rows the server returns. onCreateView wires the filter
 * panel, sets both dates to today and fills the type spinner. The search button opens a dialog
 * that loads every player (GetAllPlayersAsync); tapping a row stores that player's mobile number
 * and Playerid. The show button runs LoadingReportAsync, which reads the filter fields and
 * Playerid when it runs, posts them, and swaps the filter panel for the result list. The back
 * button swaps the panels back.
 */
package android.com.playingpitureadmin.Fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.com.playingpitureadmin.Data_Adapters.Rec_Player_Chip_Report;
import android.com.playingpitureadmin.Data_Adapters.Rec_Reg_Player_dropdown;
import android.com.playingpitureadmin.Data_Adapters.ShowCalender;
import android.com.playingpitureadmin.GETSET.ListGetSet;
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
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerChipsReportFragment extends Fragment {


    private View v;
    /**
     * The date fields and mobile field are disabled below, so their text only comes from the
     * pickers and the player search dialog.
     */
    private EditText et_fromdate, et_todate, et_mobile_no;
    private ImageButton img_fromdate, img_todate, searchmobile;
    Spinner spinner;
    ArrayList<String> arrayList_trans;
    private Button show_button;
    Button backbutton;
    private LinearLayout rec_linearLayout, filter_linearLayout;
    /**
     * Rows of the last successful report, rebuilt on each load that returns status true.
     */
    ArrayList<ListGetSet> player_arrayList;
    RecyclerView recyclerView;
    /**
     * Empty means no player chosen, and the report then sends "All". Only the search dialog
     * assigns it, so a chosen player stays in effect for every later report from this fragment.
     */
    private String Playerid = "";
    // Search player...
    private Dialog SearchDialog;
    private SearchView searchview;
    private RecyclerView viewall_player;
    /**
     * Player list from the last GetAllPlayersAsync response. The dialog's tap handler reads it to
     * map a row's text back to a player, and it is null until the first response arrives.
     */
    private ArrayList<ListGetSet> arrayList;
    /**
     * Adapter for the search dialog list. It stays null until a non-empty player list arrives,
     * which is why the query listener checks it before filtering.
     */
    private Rec_Reg_Player_dropdown rec_reg_player;

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_player_chips_report, container,
                false);

        et_fromdate = v.findViewById(R.id.et_exprience_fromdate);
        et_todate = v.findViewById(R.id.et_exprience_todate);
        img_fromdate = v.findViewById(R.id.img_exprience_fromdate);
        img_todate = v.findViewById(R.id.img_exprience_todate);
        et_mobile_no = v.findViewById(R.id.wc_et_mobile_no);
        searchmobile = v.findViewById(R.id.ac_serch_imgbtn);
        spinner = v.findViewById(R.id.trans_spinner);
        show_button = v.findViewById(R.id.show_report);
        rec_linearLayout = v.findViewById(R.id.recy_layout);
        filter_linearLayout = v.findViewById(R.id.filterlayout);
        backbutton = v.findViewById(R.id.btn_back);
        recyclerView = v.findViewById(R.id.pcr_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Initial view state
        rec_linearLayout.setVisibility(View.GONE);
        // Keeping these fields read-only means dates always arrive in the yyyy/MM/dd form that the
        // to-date handler parses and the report request sends.
        et_fromdate.setEnabled(false);
        et_todate.setEnabled(false);
        et_mobile_no.setEnabled(false);

        // Transaction types
        arrayList_trans = new ArrayList<>();
        // The spinner shows these strings in this order, and LoadingReportAsync looks up the
        // selected position in this same list, so position 0 sends "All", 1 sends "Add" and 2
        // sends "Withdraw".
        arrayList_trans.add("All");
        arrayList_trans.add("Add");
        arrayList_trans.add("Withdraw");

        // Today's date
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // Both dates default to today, so a report run without touching the pickers covers today
        // only.
        String date = simpleDateFormat.format(new Date());
        et_todate.setText(date);
        et_fromdate.setText(date);

        // Spinner
        ArrayAdapter<String> arrayAdapter_trans = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayList_trans);
        spinner.setAdapter(arrayAdapter_trans);

        img_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared before the picker opens. If it stays empty, the to-date
                // handler fails to parse it and opens no picker, and the report falls back to
                // today's date.
                et_fromdate.setText("");
                ShowCalender showCalender = new ShowCalender(getContext(), et_fromdate, true);
                DatePickerDialog fromDatePickerDialog = showCalender.showCalender();
                fromDatePickerDialog.setMessage("From Date");
                // The maximum is one second before now, so no future day can be chosen.
                fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                fromDatePickerDialog.setCancelable(false);
                fromDatePickerDialog.show();
                img_todate.setEnabled(true);
            }
        });

        img_todate.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View v) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

                try {
                    // This throws ParseException when the from-date field is empty or not in
                    // yyyy/MM/dd form. The catch only prints the trace, so in that case no to-date
                    // picker appears.
                    Date from_date = formatter.parse(et_fromdate.getText().toString());
                    // The to-date cannot be before the from-date
                    ShowCalender showCalender = new ShowCalender(getContext(), et_todate, true);
                    DatePickerDialog toDatePickerDialog = showCalender.showCalender();
                    toDatePickerDialog.setMessage("To Date");
                    // The earliest selectable to-date is the from-date, parsed as midnight of that
                    // day.
                    toDatePickerDialog.getDatePicker().setMinDate(from_date.getTime());
                    toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    toDatePickerDialog.setCancelable(false);
                    toDatePickerDialog.show();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Search players
        searchmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPlayers();
            }
        });

        // Show report
        show_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built from the field values and Playerid as they are when the
                // background task runs.
                new LoadingReportAsync().execute();
            }
        });

        // Back button
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter fields keep their values, so the next report reuses the same filter.
                filter_linearLayout.setVisibility(View.VISIBLE);
                rec_linearLayout.setVisibility(View.GONE);
            }
        });

        return v;
    }

    /**
     * Each call inflates a fresh dialog with its own list and search box, starts the player load,
     * filters rows as the user types, and on a single tap picks the matching player and closes the
     * dialog.
     */
    private void SearchPlayers() {
        View view1 = getLayoutInflater().inflate(R.layout.fragment_list_all, null);
        viewall_player = view1.findViewById(R.id.viewall_player);
        searchview = view1.findViewById(R.id.searchview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        viewall_player.setLayoutManager(linearLayoutManager);

        if (NetworkCheckUtility.isNetworkConnectionAvailable(getActivity())) {
            // The task fills the list asynchronously. The dialog is shown right after this, so its
            // list stays empty until the response is parsed.
            new GetAllPlayersAsync().execute();
        } else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each change narrows the adapter's rows to the typed text. Until players have
                // loaded there is no adapter and typing does nothing.
                if (rec_reg_player != null)
                    rec_reg_player.getFilter().filter(s);
                return true;
            }
        });

        SearchDialog = new Dialog(getActivity());
        SearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SearchDialog.setContentView(view1);
        SearchDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current window attributes are copied first, so only the width changes to full screen
        // width.
        lp.copyFrom(SearchDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        SearchDialog.show();
        SearchDialog.getWindow().setAttributes(lp);

        viewall_player.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // onSingleTapUp returns true only for a completed tap, so scrolling or dragging over a
            // row does not select it.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    TextView list_name1 = child.findViewById(R.id.list_name1);
                    recyclerView.getChildAdapterPosition(child);
                    String name = list_name1.getText().toString();
                    Log.e("Name", name);
                    // Match the tapped row text back to the player it was built from
                    for (int i = 0; i < arrayList.size(); i++) {
                        ListGetSet listGetSet = arrayList.get(i);
                        String name_mobile = listGetSet.getFull_name() + " \n( " + listGetSet.getAddress() + " , " + listGetSet.getMobile_no() + " )";
                        if (name_mobile.equalsIgnoreCase(name)) {
                            et_mobile_no.setText(arrayList.get(i).getMobile_no());
                            Playerid = arrayList.get(i).getPlayer_id();
                            SearchDialog.dismiss();
                        }
                    }
                }

                // Returning false leaves the event to the RecyclerView, so scrolling still works
                // after a tap is handled.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });


    }

    // Get all players
    private class GetAllPlayersAsync extends AsyncTask<String, String, String> {
        /**
         * Non-cancelable progress dialog, shown while the player list loads and dismissed in
         * onPostExecute.
         */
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
            String result = "";
            try {
                JSONObject request = new JSONObject();
                request.put("action", "PlayerList");
                LoginSession loginSession = new LoginSession(getActivity());
                // The request carries the PlayerList action and the logged-in user_id read from
                // the session.
                request.put("user_id", loginSession.getKeyvalue("user_id"));

                // Any exception leaves result as "", which onPostExecute treats as no response and
                // ignores.
                result = SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl, request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (!s.equals("")) {
                // The list is replaced before parsing, so the tap handler sees only this
                // response's players, even if parsing stops partway.
                arrayList = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(s);
                    // When status is false, no adapter is set and the dialog list stays empty.
                    if (object.getBoolean("status")) {
                        JSONArray jsonArray = object.getJSONArray("details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ListGetSet listGetSet = new ListGetSet();
                            listGetSet.setFull_name(jsonObject.getString("full_name"));
                            listGetSet.setMobile_no(jsonObject.getString("mobile_no"));
                            listGetSet.setAddress(jsonObject.getString("address"));
                            listGetSet.setCreated(jsonObject.getString("created"));
                            listGetSet.setChild(jsonObject.getString("child"));
                            listGetSet.setParent(jsonObject.getString("parent"));
                            listGetSet.setPlayer_id(jsonObject.getString("player_id"));
                            arrayList.add(listGetSet);
                        }
                        // An empty details array sets no adapter, so rec_reg_player keeps whatever
                        // an earlier dialog was given.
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

    // Load report
    private class LoadingReportAsync extends AsyncTask<String, String, String> {
        /**
         * Non-cancelable progress dialog covering the report request.
         */
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading Report ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                // Today's date, used as the fallback for an empty from-date or to-date field.
                String date = simpleDateFormat.format(new Date());

                JSONObject object = new JSONObject();
                object.put("action", "PlayerChipsRpt");
                LoginSession loginSession = new LoginSession(getActivity());
                object.put("user_id", loginSession.getKeyvalue("user_id"));
                // The spinner position indexes the same list that feeds the adapter, so the string
                // sent is the label shown.
                object.put("transaction_type", arrayList_trans.get(spinner.getSelectedItemPosition()));
                // An empty from-date field (left after the from-date picker clears it) falls back
                // to today, as does an empty to-date.
                if (et_fromdate.getText().toString().equals("")) {
                    object.put("from_date", date);
                } else {
                    object.put("from_date", et_fromdate.getText().toString());
                }
                if (et_todate.getText().toString().equals("")) {
                    object.put("to_date", date);
                } else {
                    object.put("to_date", et_todate.getText().toString());
                }
                if (Playerid.equals("")) {
                    object.put("player_id", "All");
                } else {
                    object.put("player_id", Playerid);
                }

                // An exception while building or sending the request leaves result as "", and
                // nothing is shown.
                result = SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl, object);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Status true with rows swaps to the result list; status true with no rows
                    // shows "No Record Found"; status false shows a message naming the requested
                    // range.
                    if (object.getBoolean("status")) {
                        player_arrayList = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ListGetSet listGetSet = new ListGetSet();
                            listGetSet.setTransaction_type(jsonObject.getString("transaction_type"));
                            listGetSet.setFull_name(jsonObject.getString("full_name"));
                            // The row's transaction_date is kept in the created field.
                            listGetSet.setCreated(jsonObject.getString("transaction_date"));
                            listGetSet.setChips(jsonObject.getString("chips"));
                            player_arrayList.add(listGetSet);
                        }
                        // The panels are swapped only when there is at least one row, so an empty
                        // result keeps the filter panel in view.
                        if (player_arrayList.size() > 0) {
                            filter_linearLayout.setVisibility(View.GONE);
                            rec_linearLayout.setVisibility(View.VISIBLE);
                            Rec_Player_Chip_Report player_chip_report = new Rec_Player_Chip_Report(getActivity(), player_arrayList);
                            recyclerView.setAdapter(player_chip_report);
                        } else {
                            Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // "for Today" appears only when both date fields are empty; otherwise the
                        // message quotes the field texts as entered.
                        if (et_fromdate.getText().toString().equals("") && et_todate.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), "No Record Found for Today", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "No Record Found form " + et_fromdate.getText().toString() + " To " + et_todate.getText().toString(), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }
    }
}
