/*
 * Lets an admin choose a date range and, optionally, one player, then fetches a commission report
 * from the server and lists it. Both dates start as today and are set only through date pickers,
 * with the to-date never earlier than the from-date. The player comes from a searchable dialog:
 * GetAllPlayersAsync fills arrayList and the dialog's adapter, and the dialog's tap handler copies
 * the chosen player's mobile number and id into the fragment. LoadingReportAsync posts the dates
 * and Playerid, fills player_arrayList and, when rows come back, hides the filter panel and shows
 * the report panel until the back button swaps them again.
 */
package android.com.playingpitureadmin.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.com.playingpitureadmin.Data_Adapters.Rec_Commision_Report;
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

public class CommisionReportFragment extends Fragment {

     /**
      * All three fields are disabled in onCreateView, so only code writes them: the date pickers
      * fill the dates and the player search dialog fills the mobile number.
      */
     private EditText        et_fromdate,et_todate,et_mobile_no;
     /**
      * rec_linearLayout holds the report list and filter_linearLayout holds the inputs; a report
      * with rows and the back button each leave exactly one of them visible.
      */
     private LinearLayout    rec_linearLayout,filter_linearLayout;
     private ImageButton     img_fromdate,img_todate;
     /**
      * viewall_player is reassigned every time SearchPlayers inflates a fresh dialog layout, so
      * the player task always sets its adapter on the list inside the latest dialog.
      */
     private RecyclerView    recyclerView,viewall_player;
     private Button          backbutton,show_button;
     private View v;

     /**
      * Rows of the last commission report, replaced by a new list on each response whose status is
      * true.
      */
     private ArrayList<ListGetSet> player_arrayList;
    /**
     * Player list behind the search dialog; the tap handler scans it to map a tapped row back to a
     * player, and it is reassigned on every non-empty player response.
     */
    private ArrayList<ListGetSet> arrayList;

    /**
     * Stays null until a player list with at least one entry has loaded, so text typed in the
     * search box before then filters nothing.
     */
    private Rec_Reg_Player_dropdown rec_reg_player;
    private Dialog SearchDialog;
    private SearchView      searchview;
    private String          Playerid="";// if blank = All
    private ImageButton     searchmobile;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v=inflater.inflate(R.layout.fragment_commision_repport, container, false);

            et_fromdate         =   v.findViewById(R.id.et_exprience_fromdate);
            et_todate           =   v.findViewById(R.id.et_exprience_todate);
            img_fromdate        =   v.findViewById(R.id.img_exprience_fromdate);
            img_todate          =   v.findViewById(R.id.img_exprience_todate);
            et_mobile_no        =   v.findViewById(R.id.wc_et_mobile_no);
            searchmobile        =   v.findViewById(R.id.ac_serch_imgbtn);
            show_button         =   v.findViewById(R.id.show_report);
            rec_linearLayout    =   v.findViewById(R.id.recy_layout);
            filter_linearLayout =   v.findViewById(R.id.filterlayout);
            backbutton          =   v.findViewById(R.id.btn_back);
            recyclerView        =   v.findViewById(R.id.pcr_recycler);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        rec_linearLayout.setVisibility(View.GONE);
        // Keeping the date fields uneditable means they only ever hold picker output or today's
        // date, which the to-date handler must be able to parse.
        et_fromdate. setEnabled(false);
        et_todate.setEnabled(false);
        et_mobile_no.setEnabled(false);
        // Today's date as a four-digit year, two-digit month and two-digit day separated by
        // slashes, the same pattern the to-date handler parses and the report request sends.
        SimpleDateFormat parser=new SimpleDateFormat("yyyy/MM/dd");
        String myDate = parser.format(new Date());

        et_todate .setText(myDate);
        et_fromdate.setText(myDate);


        img_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field first means that until a date is picked the from date is
                // empty, and a report requested then falls back to today for it.
                et_fromdate.setText("");

                DatePickerDialog datePickerDialog= new ShowCalender(getContext(), et_fromdate,true).showCalender();
                datePickerDialog.setMessage("From Date");
                // The latest selectable moment is one second before now, so no future day can be
                // chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                // Non-cancelable, so the dialog closes only through its own buttons.
                datePickerDialog.setCancelable(false);
                datePickerDialog.show();
                img_todate. setEnabled(true);
            }
        });


        img_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
                Date date_from=null;

                try {
                    // If the from date is empty, for example right after its picker was opened, or
                    // not in yyyy/MM/dd form, parse throws ParseException, the catch only logs it,
                    // and no to-date picker opens.
                    date_from = myFormat.parse( et_fromdate.getText().toString());

                    DatePickerDialog datePickerDialog= new ShowCalender(getContext(), et_todate,true).showCalender();
                    datePickerDialog.setMessage("To Date");
                    // The to-date picker cannot go before the from date; with a from date of day D
                    // at midnight, every day before D is disabled.
                    datePickerDialog.getDatePicker().setMinDate(date_from.getTime());
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    datePickerDialog.setCancelable(false);
                    datePickerDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        });
        // Serche Mobile Number
        searchmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the player search dialog; Playerid and the mobile number field change only
                // when a matching row is tapped there.
                SearchPlayers();
            }
        });


        //Loading the commission report
        show_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task, which reads the dates and Playerid as they are when
                // its background work runs.
                new LoadingReportAsync().execute();
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {//show the filter Layout again
            @Override
            public void onClick(View view) {
                // Going back keeps the chosen dates and player, so the next report uses the same
                // filters unless they are changed.
                filter_linearLayout .setVisibility(View.VISIBLE);
                rec_linearLayout    .setVisibility(View.GONE);
            }
        });

        return v;
    }

    //Searching Players For Commision Report
    private  void SearchPlayers(){

        LayoutInflater factory = getLayoutInflater();
        // Inflated with no parent because the view becomes the content of the Dialog built below.
        View view = factory.inflate(R.layout.fragment_list_all, null);
        viewall_player  =   view.findViewById(R.id.viewall_player);
        searchview      =   view.findViewById(R.id.searchview);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        viewall_player.setLayoutManager(llm);//Init layout manager

        // The player list is requested only when a connection is available; otherwise a toast
        // appears and the dialog still opens with an empty list.
        if (NetworkCheckUtility.isNetworkConnectionAvailable(getActivity())){ //Check Internet Connection
            new GetAllPlayersAsync().execute();// asun task player list
        }else
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();


        //Searching Code
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {return false; }
            @Override
            public boolean onQueryTextChange(String newText) {
                if ( rec_reg_player!=null) {
                    // Filtering runs on every text change through the adapter's Filter, so the
                    // list narrows as the user types, while submit is left to the SearchView's
                    // default handling.
                    rec_reg_player.getFilter().filter(newText);
                }
                return true;
            }
        });



        // A new Dialog is built on every call and kept in SearchDialog so the tap handler can
        // dismiss it.
        SearchDialog = new Dialog(getActivity());
        SearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SearchDialog.setContentView(view);
        SearchDialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes keeps every other window setting while only the width is
        // widened to the full screen.
        params.copyFrom(SearchDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        SearchDialog.show();
        // The widened attributes are applied after show(), once the dialog's window is on screen.
        SearchDialog.getWindow().setAttributes(params);

        viewall_player.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // The detector returns true only for a single tap-up, so scrolling or holding a row
            // selects nothing.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e) {return true;}});
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
            {
                View childView = rv.findChildViewUnder(e.getX(), e.getY());
                // childView is null when the touch falls between or outside rows, and then nothing
                // is selected.
                if(childView !=null && gestureDetector.onTouchEvent(e)) {
                    TextView textView = childView.findViewById(R.id.list_name1);
                    rv.getChildAdapterPosition(childView);
                    // Matching is by the row's text, not its adapter position, so it still finds
                    // the player when the visible list is a filtered subset of arrayList.
                    String name = textView.getText().toString();
                    Log.e("Name", name);
                    // Every entry is checked with no early exit; if two players build the same
                    // text, the later one sets the mobile number and Playerid.
                    for (int i=0;i < arrayList.size();i++)
                    {
                        ListGetSet player = arrayList.get(i);
                        // Rebuilds the row label to compare against; for name P1, address X and
                        // mobile 123 it is "P1 \n( X , 123 )", and only an exact case-insensitive
                        // match selects that player.
                        String text = player.getFull_name()   +" \n"+ "( "+ player.getAddress() + " , " + player.getMobile_no() + " )";
                        if (text.equalsIgnoreCase(name))
                        {
                            et_mobile_no.setText(arrayList.get(i).getMobile_no());
                            Playerid=arrayList.get(i).getPlayer_id();
                            SearchDialog.dismiss();
                        }
                    }
                }
                // Returning false lets the RecyclerView keep handling the touch, so scrolling
                // still works after a selection check.
                return false;
            }
            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {}
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}});
    }



    //Getsing Player List in  Below method
    private class GetAllPlayersAsync extends AsyncTask<String, String, String>
    {
        /**
         * Blocking progress dialog, shown before the request and dismissed in onPostExecute
         * whatever the response.
         */
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Getting Players ...");
            dialog.setCancelable(false);
            dialog.show(); //Showing Progress Bar
        }

        @Override
        protected String doInBackground(String... aurl) {

            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("action","PlayerList");
                // The user_id comes from the stored login session and identifies the admin making
                // the request.
                jsonObject.put("user_id",new LoginSession(getActivity()).getKeyvalue("user_id"));

                // An empty string is the failure marker: any exception while building or sending
                // the request returns it.
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl,jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        @Override
        protected void onPostExecute(String response) {// This Method Get Called Asertn Task Finish Its Work in Back groung
            super.onPostExecute(response);

            dialog.dismiss();// dis mising Progress Bar

            // On an empty response nothing else happens: arrayList and the adapter keep their
            // earlier values and no message is shown.
            if (!response.equals("")){// check Server Responce
                // The list is replaced before parsing, so a status of false or a parse error
                // leaves arrayList empty rather than holding the previous players.
                arrayList=new ArrayList<>();
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    if(jsonRootObject.getBoolean("status"))//Getting Status From SErver Responce
                    {
                        JSONArray jsonArray = jsonRootObject.getJSONArray("details");//Getting details

                        for(int i=0; i < jsonArray.length();i++)// Getting All Details
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ListGetSet player=new ListGetSet();

                            // A missing key makes getString throw JSONException, which ends the
                            // loop at that entry and skips setting the adapter.
                            player.setFull_name (jsonObject.getString("full_name"));
                            player.setMobile_no (jsonObject.getString("mobile_no"));
                            player.setAddress   (jsonObject.getString("address"));
                            player.setCreated   (jsonObject.getString("created"));
                            player.setChild     (jsonObject.getString("child"));
                            player.setParent    (jsonObject.getString("parent"));
                            player.setPlayer_id(jsonObject.getString("player_id"));

                            arrayList.add(player);// adding to arrylist
                        }

                        // With zero players no adapter is set, so the newly inflated dialog list
                        // stays empty.
                        if (arrayList.size()>0) // IF Arry List Have some Data
                        {
                            rec_reg_player=new Rec_Reg_Player_dropdown(getActivity(),arrayList);
                            viewall_player.setAdapter(rec_reg_player);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }//Getting Plyaer list


    //Getting Player Commission report
    private class LoadingReportAsync extends AsyncTask<String, String, String>
    {
        /**
         * Blocking progress dialog, dismissed in onPostExecute before the response is checked.
         */
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading Report ...");
            dialog.setCancelable(false);
            dialog.show(); //Showing Progress Bar
        }

        @Override
        protected String doInBackground(String... aurl) {

            try {
                SimpleDateFormat parser=new SimpleDateFormat("yyyy/MM/dd");
                // Today's date, used for whichever date field is empty.
                String myDate = parser.format(new Date());

                JSONObject jsonObject=new JSONObject();
                jsonObject.put("action","CommissionRpt");
                jsonObject.put("user_id",new LoginSession(getActivity()).getKeyvalue("user_id"));

                if (et_fromdate.getText().toString().equals("")) //IF fromdTae Blonk Setting todate
                    jsonObject.put("from_date",myDate);
                else //IF Date Is SEt
                    jsonObject.put("from_date",et_fromdate.getText().toString());

                if (et_todate.getText().toString().equals("")) //IF De Date Blonk Then Getting TOdAT
                    jsonObject.put("to_date",myDate);
                else
                    jsonObject.put("to_date",et_todate.getText().toString());
                        // An empty Playerid, meaning no player has been picked, is sent as "All";
                        // once a player is picked, that id is sent for every later report from
                        // this fragment instance.
                        if (Playerid.equals(""))
                                jsonObject.put("player_id","All");
                            else
                                jsonObject.put("player_id",Playerid);
                // Returns the raw response, or an empty string if anything in the try block
                // throws.
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl,jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        @Override
        protected void onPostExecute(String response) {// This Method Get Called Asertn Task Finish Its Work in Back groung
            super.onPostExecute(response);

            dialog.dismiss();// dis mising Progress Bar

            // An empty response only dismisses the progress dialog; the user sees no message.
            if (!response.equals("")){// check Server Responce
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    if(jsonRootObject.getBoolean("status"))//Getting Status From SErver Responce
                    {
                        // Each row maps tdate into the created field and keeps win, loss, comm and
                        // tot as the strings the server sent; a missing key throws and the report
                        // is not shown.
                        player_arrayList=new ArrayList<>();
                        JSONArray jsonArray = jsonRootObject.getJSONArray("details");//Getting details

                        for(int i=0; i < jsonArray.length();i++)// Getting All Details
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ListGetSet player=new ListGetSet();

                            player.setCreated     (jsonObject.getString("tdate"));
                            player.setFull_name (jsonObject.getString("full_name"));
                            player.setWin           (jsonObject.getString("win"));
                            player.setLoss          (jsonObject.getString("loss"));
                            player.setComm         (jsonObject.getString("comm"));
                            player.setTot           (jsonObject.getString("tot"));
                            player_arrayList.add(player);// adding to arrylist
                        }

                        // A true status with an empty details array shows "No Record Found" and
                        // leaves the filter panel on screen.
                        if (player_arrayList.size()>0) // IF Arry List Have some Data
                        {
                            filter_linearLayout .setVisibility(View.GONE);
                            rec_linearLayout    .setVisibility(View.VISIBLE);

                            Rec_Commision_Report rec_commision_report =new Rec_Commision_Report(getActivity(),player_arrayList);// Making Rec Commision Report
                            recyclerView.setAdapter(rec_commision_report);//Now Setting Adapter
                        }
                        else
                            Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                    else {//this Phart Execute when Data Not Found
                        // Says "for Today" only when both date fields are empty; otherwise the
                        // message quotes both field texts, one of which may be empty.
                        if (et_fromdate.getText().toString().equals("") && et_todate.getText().toString().equals(""))//IF Date Is Blonk
                            Toast.makeText(getActivity(), "No Record Found for Today", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getActivity(), "No Record Found form "+et_fromdate.getText().toString()+" To " +et_todate.getText().toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged, and the panels stay as they were.
                    e.printStackTrace();
                }
            }
        }
    }//Getting Player Commission Report End...



}
