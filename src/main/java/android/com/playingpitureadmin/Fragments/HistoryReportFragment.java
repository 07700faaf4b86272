/*
 * Lets an admin pick a date range and, optionally, one player, then fetch and list a per-day
 * history report from the server. onCreateView wires up the date pickers, the player search and
 * the show and back buttons. The show button runs LoadingReportAsync, which reads the date fields
 * and Playerid and posts a HistoryReport request. The player search opens a dialog that
 * GetAllPlayersAsync fills, and tapping a row there stores that player's id in Playerid for the
 * next report. Two layouts are toggled: the filter form, and the result list, which appears only
 * when the report returns at least one row.
 */
package android.com.playingpitureadmin.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.com.playingpitureadmin.Data_Adapters.Rec_History_Report;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryReportFragment extends Fragment{
private View v;
private EditText et_fromdate, et_todate,et_mobile_no;
private ImageButton img_fromdate, img_todate,searchmobile;
private Button  show_button,backbutton;
/**
 * Id of the selected player. Empty means none is chosen, and the report then sends "All". Only a
 * tap in the search dialog sets it, and it keeps that value for every later report from this
 * fragment instance.
 */
private String Playerid="";
/**
 * arrayList holds the players from the latest PlayerList response and is what the search dialog's
 * tap handler matches against. player_arrayList holds the rows of the latest report. Each is
 * replaced by a new list on every response that reaches parsing.
 */
private ArrayList<ListGetSet> arrayList,player_arrayList;
/**
 * A new dialog is built on each SearchPlayers call, and the tap handler dismisses whichever one
 * this field holds at that moment.
 */
private Dialog SearchDialog;
private LinearLayout rec_linearLayout,filter_linearLayout;
/**
 * viewall_player is reassigned each time a search dialog is built, so GetAllPlayersAsync sets its
 * adapter on the list of the most recently built dialog.
 */
private RecyclerView viewall_player,recyclerView;
private SearchView searchview;
/**
 * Adapter of the search dialog list. It is null until the first non-empty player list loads, which
 * is why the query listener checks it before filtering.
 */
private Rec_Reg_Player_dropdown rec_reg_player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragment_commision_repport,container,false);

        et_fromdate=v.findViewById(R.id.et_exprience_fromdate);
        et_todate=v.findViewById(R.id.et_exprience_todate);
        img_fromdate=v.findViewById(R.id.img_exprience_fromdate);
        img_todate=v.findViewById(R.id.img_exprience_todate);
        et_mobile_no=v.findViewById(R.id.wc_et_mobile_no);
        searchmobile=v.findViewById(R.id.ac_serch_imgbtn);
        show_button=v.findViewById(R.id.show_report);
        rec_linearLayout=v.findViewById(R.id.recy_layout);
        filter_linearLayout=v.findViewById(R.id.filterlayout);
        backbutton=v.findViewById(R.id.btn_back);
        recyclerView=v.findViewById(R.id.pcr_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Results stay hidden until a report returns at least one row.
        rec_linearLayout.setVisibility(View.GONE);
        // The text fields are disabled, so the user cannot type in them; their text changes only
        // through code, such as the initial dates below or the search dialog's tap handler.
        et_fromdate.setEnabled(false);
         et_todate.setEnabled(false);
        et_mobile_no.setEnabled(false);

        // This pattern must match the to-date handler's parse and the one sent to the server.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
       // Both fields start at today, so showing a report without picking anything covers only the
       // current day.
       et_todate.setText(today);
        et_fromdate.setText(today);
        img_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared before the picker opens. If it is still empty when the
                // report runs, doInBackground sends today in its place.
                et_fromdate.setText("");
                DatePickerDialog fromDatePickerDialog = new ShowCalender(getContext(), et_fromdate, true).showCalender();
                fromDatePickerDialog.setMessage("From Date");
                // The upper bound is now minus one second, so today stays selectable but no future
                // date is.
                fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                fromDatePickerDialog.setCancelable(false);
                fromDatePickerDialog.show();
                img_todate.setEnabled(true);
            }
        });

        img_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                Date from_date = null;
                try {
                    // The from field uses the same yyyy/MM/dd pattern. If it is empty, for example
                    // after the from-date button cleared it and none was picked, parsing throws and
                    // the to-date picker does not open.
                    from_date = sdf.parse(et_fromdate.getText().toString());
                    DatePickerDialog toDatePickerDialog = new ShowCalender(getContext(), et_todate, true).showCalender();
                    toDatePickerDialog.setMessage("To Date");
                    // The to-date picker cannot go before the from date. The parse yields midnight
                    // of that day in the device time zone, so the from date itself stays
                    // selectable.
                    toDatePickerDialog.getDatePicker().setMinDate(from_date.getTime());
                    toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    toDatePickerDialog.setCancelable(false);
                    toDatePickerDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });

        searchmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPlayers();
            }
        });

        show_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is created per click, because an AsyncTask instance can be executed
                // only once.
                new LoadingReportAsync().execute();
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to the filter form keeps the dates and Playerid, so pressing Show
                // again reruns the same query.
                filter_linearLayout.setVisibility(View.VISIBLE);
                rec_linearLayout.setVisibility(View.GONE);
            }
        });
        return v;
    }



    /**
     * Sends the HistoryReport request built from the current filter and shows the returned rows.
     * onPreExecute shows a blocking progress dialog on the UI thread. doInBackground builds and
     * sends the request. onPostExecute dismisses the dialog and parses the reply.
     */
    private class LoadingReportAsync extends AsyncTask<String,String,String> {
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(getActivity());
            dialog.setMessage("Loading Report ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                // This fallback date uses the same yyyy/MM/dd pattern as the fields and is sent
                // for any field that is empty.
                String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                 JSONObject jsonObject=new JSONObject();
                jsonObject.put("action","HistoryReport");
                LoginSession loginSession=new LoginSession(getActivity());
                // The logged-in user's id from LoginSession goes with the request, as it does in
                // the player list request.
                jsonObject.put("user_id",loginSession.getKeyvalue("user_id"));
                if(et_fromdate.getText().toString().equals("")) {
                    jsonObject.put("from_date", today);
                }else {
                    jsonObject.put("from_date", et_fromdate.getText().toString());
                }
                if(et_todate.getText().toString().equals("")) {
                    jsonObject.put("to_date", today);
                }else {
                    jsonObject.put("to_date", et_todate.getText().toString());
                }
                // When no player is selected, the report covers all players.
                if(Playerid.equals("")) {
                    jsonObject.put("player_id", "All");
                }else {
                    jsonObject.put("player_id", Playerid);
                }

                // Any failure while building or sending the request lands in the catch and returns
                // an empty string. onPostExecute treats that as no response and shows nothing.
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl,jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before any parsing, so it closes even when the response is
            // empty or cannot be parsed.
            dialog.dismiss();
            if(!s.equals("")){
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // With status true and some rows, the result list is shown. With status true
                    // and an empty details array, only a toast appears and the filter form stays.
                    // With status false, a toast names the requested range.
                    if(jsonObject.getBoolean("status"))
                    {
                        player_arrayList=new ArrayList<>();
                       JSONArray jsonArray=jsonObject.getJSONArray("details");
                        // Every row must carry all nine keys read below. getString throws on a
                        // missing key, the catch swallows the exception, and no rows are shown at
                        // all.
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject js = jsonArray.getJSONObject(i);
                            ListGetSet listGetSet=new ListGetSet();
                            listGetSet.setCreated(js.getString("date"));
                            listGetSet.setFull_name(js.getString("full_name"));
                            listGetSet.setWin(js.getString("win"));
                            listGetSet.setLoss(js.getString("loss"));
                            listGetSet.setOpening_balance(js.getString("opening_balance"));
                            listGetSet.setClosing_balance(js.getString("closing_balance"));
                            listGetSet.setGood_luck(js.getString("good_luck"));
                            listGetSet.setAdd_chips(js.getString("add_chips"));
                            listGetSet.setWithdraw_chips(js.getString("withdraw_chips"));
                            player_arrayList.add(listGetSet);
                        }
                       if(player_arrayList.size()>0) {
                            filter_linearLayout.setVisibility(View.GONE);
                            rec_linearLayout.setVisibility(View.VISIBLE);
                            // A new adapter is set on every report that has rows, replacing the
                            // previous results.
                            Rec_History_Report recReport = new Rec_History_Report(getActivity(), player_arrayList);
                            recyclerView.setAdapter(recReport);

                        }else {
                            Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{

                        // When both fields are empty, today was sent for each, so the message says
                        // today. Otherwise it prints the raw field texts, so a single empty field
                        // appears blank in it.
                        if(et_fromdate.getText().toString().equals("")&&et_todate.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), "No Record Found for Today", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(getActivity(), "No Record Found form "+et_fromdate.getText().toString()+" To "+et_todate.getText().toString(), Toast.LENGTH_SHORT).show();
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds and shows a dialog that lists all players so one can be chosen. The PlayerList fetch
     * starts before the dialog is shown and fills the list when it completes. Without a connection
     * only a toast appears, and the dialog still opens with an empty list. Typing in the search
     * view filters through the adapter, and tapping a row selects that player.
     */
    private void SearchPlayers() {
        View dialog_view =getLayoutInflater().inflate(R.layout.fragment_list_all,null);
        viewall_player=dialog_view.findViewById(R.id.viewall_player);
        searchview=dialog_view.findViewById(R.id.searchview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        viewall_player.setLayoutManager(layoutManager);
        if(NetworkCheckUtility.isNetworkConnectionAvailable(getActivity())) {
            new GetAllPlayersAsync().execute();
        }else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        // Returning true marks each text change as handled. Before an adapter exists, keystrokes
        // change nothing.
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(rec_reg_player!=null) {
                    rec_reg_player.getFilter().filter(newText);
                }
                return true;
            }
        });
        SearchDialog=new Dialog(getActivity());
        SearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SearchDialog.setContentView(dialog_view);
        SearchDialog.setCanceledOnTouchOutside(false);
        // Copying the window's current attributes means only the width is overridden, so the
        // dialog spans the screen width.
        WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
        layoutParams.copyFrom(SearchDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        SearchDialog.show();
        SearchDialog.getWindow().setAttributes(layoutParams);


        viewall_player.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            // Because onSingleTapUp returns true, onTouchEvent returns true only on the up event
            // of a single tap. Scrolls and flings therefore do not select a row.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if(child != null && gestureDetector.onTouchEvent(e))   {
                    // Match the tapped row text against each player to pick the selected one
                    TextView textView=child.findViewById(R.id.list_name1);
                    int position=rv.getChildAdapterPosition(child);
                    String Name=textView.getText().toString();
                    Log.e("Name",Name);
                    // Each player's display text is rebuilt and compared case-insensitively with
                    // the tapped text. For example, full name N, address A and mobile M give "N
                    // \n( A , M )". A match happens only when the row shows exactly this form. The
                    // loop does not stop at a match, so if two players produce the same text, the
                    // last one sets Playerid.
                    for(int i=0;i<arrayList.size();i++)
                    {
                        ListGetSet listGetSet=arrayList.get(i);
                        String name_mobile=listGetSet.getFull_name()+" \n( "+listGetSet.getAddress()+" , "+listGetSet.getMobile_no()+" )";
                        if(name_mobile.equalsIgnoreCase(Name))
                        {
                            // The mobile number fills the disabled field for display; Playerid is
                            // what the report actually sends.
                            et_mobile_no.setText(arrayList.get(i).getMobile_no());
                            Playerid=arrayList.get(i).getPlayer_id();
                            SearchDialog.dismiss();
                        }
                    }


                }

                // Returning false never consumes the touch, so the list still scrolls normally.
                return false;
            }


            @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }


        });
    }







    /**
     * Loads the player list for the search dialog. It sends the same PlayerList request as
     * ListAllFragment but skips login_status and fills a dropdown adapter.
     */
    private class GetAllPlayersAsync extends AsyncTask<String,String,String> {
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
            try{
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("action","PlayerList");
                LoginSession loginSession=new LoginSession(getActivity());
                jsonObject.put("user_id",loginSession.getKeyvalue("user_id"));
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl,jsonObject);
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if(!s.equals("")){
                // arrayList is replaced before parsing, so after a status-false response it is
                // empty and the tap handler matches nothing.
                arrayList=new ArrayList<>();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getBoolean("status"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("details");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject js=jsonArray.getJSONObject(i);
                            ListGetSet listGetSet=new ListGetSet();
                            listGetSet.setFull_name(js.getString("full_name"));
                            listGetSet.setMobile_no(js.getString("mobile_no"));
                            listGetSet.setAddress(js.getString("address"));
                            listGetSet.setCreated(js.getString("created"));
                            listGetSet.setChild(js.getString("child"));
                            listGetSet.setParent(js.getString("parent"));
                            listGetSet.setPlayer_id(js.getString("player_id"));
                            arrayList.add(listGetSet);
                        }
                        // With no players, no adapter is set, so the dialog list stays empty and
                        // rec_reg_player keeps any adapter from an earlier search.
                        if(arrayList.size()>0){
                             rec_reg_player=new Rec_Reg_Player_dropdown(getActivity(),arrayList);
                            viewall_player.setAdapter(rec_reg_player);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }







}
