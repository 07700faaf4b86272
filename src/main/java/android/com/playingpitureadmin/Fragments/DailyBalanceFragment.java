/*
 * Lets an admin choose a from date and a to date and loads a daily chip balance report for that
 * range from the server into a list. onCreateView fills both dates with today and wires the two
 * date pickers, the show button and the back button. LoadingReportAsync builds the request with
 * today as the fallback for an empty date, posts it in the background and, when rows come back,
 * replaces the filter panel with the report panel. The from date sets the earliest day the to-date
 * picker allows, so the range cannot run backwards.
 */
package android.com.playingpitureadmin.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.com.playingpitureadmin.Data_Adapters.Rec_DialyBal_Report;
import android.com.playingpitureadmin.Data_Adapters.ShowCalender;
import android.com.playingpitureadmin.GETSET.ListGetSet;
import android.com.playingpitureadmin.Network.ApiClass;
import android.com.playingpitureadmin.Network.SecuredNetworkUtility;
import android.com.playingpitureadmin.R;
import android.com.playingpitureadmin.session.LoginSession;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyBalanceFragment extends Fragment {

    private View v;
    private LinearLayout rec_linearLayout,filter_linearLayout;  //List Hide Show
    private Button backbutton,show_button;
    /**
     * Both fields are disabled below, so only the date pickers or the initial value of today write
     * them.
     */
    private EditText et_fromdate,et_todate;

    private RecyclerView recyclerView;
    private ImageButton img_fromdate,img_todate;

    /**
     * Rows of the last report, replaced by a new list on each response whose status is true.
     */
    private ArrayList<ListGetSet> player_arrayList;

    public DailyBalanceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v= inflater.inflate(R.layout.fragment_daily_balance, container, false);


        //Getting All Views
        et_fromdate= v.findViewById(R.id.et_exprience_fromdate);
        et_todate= v.findViewById(R.id.et_exprience_todate);
        img_fromdate=v.findViewById(R.id.img_exprience_fromdate);
        img_todate=v.findViewById(R.id.img_exprience_todate);
        show_button=v.findViewById(R.id.show_report);


        backbutton=v.findViewById(R.id.btn_back);
        rec_linearLayout=v.findViewById(R.id.recy_layout);
        filter_linearLayout=v.findViewById(R.id.filterlayout);
        recyclerView    =   v.findViewById(R.id.pcr_recycler);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        rec_linearLayout.setVisibility(View.GONE);
        et_fromdate. setEnabled(false);
        et_todate.setEnabled(false);
        // Today's date as year, month and day separated by slashes, the same pattern the to-date
        // handler parses back and the request sends.
        SimpleDateFormat parser=new SimpleDateFormat("yyyy/MM/dd");
        String myDate = parser.format(new Date());
        et_todate .setText(myDate);
        et_fromdate.setText(myDate);

        img_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first leaves the from date empty until a date is picked; a report
                // requested then uses today for it.
                et_fromdate.setText("");

                DatePickerDialog datePickerDialog= new ShowCalender(getContext(), et_fromdate,true).showCalender();
                datePickerDialog.setMessage("From Date");
                // The latest selectable moment is one second before now, so no future day can be
                // chosen.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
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
                    // An empty or differently formatted from date makes parse throw
                    // ParseException, which is only logged, and no to-date picker opens.
                    date_from = myFormat.parse( et_fromdate.getText().toString());

                    DatePickerDialog datePickerDialog= new ShowCalender(getContext(), et_todate,true).showCalender();
                    datePickerDialog.setMessage("To Date");
                    // With a from date of day D at midnight, every day before D is disabled in the
                    // to-date picker.
                    datePickerDialog.getDatePicker().setMinDate(date_from.getTime());
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                    datePickerDialog.setCancelable(false);
                    datePickerDialog.show();

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });


        //Loading the daily balance report
        show_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task that reads the date fields as they are when its
                // background work runs.
                new LoadingReportAsync().execute();         // Loading Report Async Task
            }
        });

        // show the filter Layout again
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen dates stay in their fields, so the next report uses them unless they
                // are changed.
                filter_linearLayout.setVisibility(View.VISIBLE);
                rec_linearLayout.setVisibility(View.GONE);
            }
        });
        return v;
    }

    //Getting daily balance report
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
                jsonObject.put("action","DailyBalanceRpt");
                // The user_id from the stored login session identifies the admin in the request.
                jsonObject.put("user_id",new LoginSession(getActivity()).getKeyvalue("user_id"));

                if (et_fromdate.getText().toString().equals("")) //IF fromdTae Blonk Setting todate
                    jsonObject.put("from_date",myDate);
                else //IF Date Is SEt
                    jsonObject.put("from_date",et_fromdate.getText().toString());

                if (et_todate.getText().toString().equals("")) //IF De Date Blonk Then Getting TOdAT
                    jsonObject.put("to_date",myDate);
                else
                    jsonObject.put("to_date",et_todate.getText().toString());

                // An empty string returned from the catch is the failure marker that onPostExecute
                // checks.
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

            // An empty response only dismisses the progress dialog; no message is shown.
            if (!response.equals("")){// check Server Responce
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    if(jsonRootObject.getBoolean("status"))//Getting Status From SErver Responce
                    {
                        // A new list is built on each successful response, so rows from an earlier
                        // report are never mixed in.
                        player_arrayList=new ArrayList<>();
                        JSONArray jsonArray = jsonRootObject.getJSONArray("details");//Getting details

                        for(int i=0; i < jsonArray.length();i++)// Getting All Details
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ListGetSet player=new ListGetSet();

                            // transaction_date goes into the created field and the three chip
                            // amounts stay as the strings the server sent; a missing key throws
                            // and the report is not shown.
                            player.setCreated   (jsonObject.getString("transaction_date"));
                            player.setWithdraw_chips (jsonObject.getString("withdrawchips"));
                            player.setAdd_chips  (jsonObject.getString("addchips"));
                            player.setBalancechips(jsonObject.getString("balancechips"));

                            player_arrayList.add(player);// adding to arrylist
                        }

                        // A true status with no rows shows "No Record Found" and leaves the filter
                        // panel on screen.
                        if (player_arrayList.size()>0) // IF Arry List Have some Data
                        {
                            filter_linearLayout .setVisibility(View.GONE);
                            rec_linearLayout    .setVisibility(View.VISIBLE);

                            Rec_DialyBal_Report rec_dailybal_report =new Rec_DialyBal_Report(getActivity(),player_arrayList);// Making Rec Daily Balance Report
                            recyclerView.setAdapter(rec_dailybal_report);//Now Setting Adapter
                        }
                        else
                            Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                    else {//this Phart Execute when Data Not Found
                        // Says "for Today" only when both fields are empty; otherwise the message
                        // quotes both field texts.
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
    }//Getting daily balance report End...

}
