/*
 * Fetches a payable report for a chosen date range from the server and lists it in a RecyclerView.
 * onCreateView wires the views, fills both date fields with today and attaches the listeners. The
 * show button starts LoadingReportAsync, which builds a JSON request from the two date fields and
 * the stored user_id and posts it off the UI thread. onPostExecute turns the response's details
 * array into ListGetSet rows, adds a payable amount and a running total to each, then hides the
 * filter layout and shows the list layout. The back button swaps them back.
 */
package android.com.playingpitureadmin.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.com.playingpitureadmin.Data_Adapters.Rec_Payable_Report;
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

public class PayableReportFragment extends Fragment {

    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    private View v;

    private ImageButton img_fromdate,img_todate;
    private EditText et_fromdate,et_todate;
    private Button show_button,backbutton;
    private LinearLayout rec_linearLayout,filter_linearLayout;

    /**
     * Rebuilt from scratch on each response whose status is true, then handed to the adapter.
     */
    private ArrayList<ListGetSet> player_arrayList;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_daily_balance, container, false);

        et_fromdate = v.findViewById(R.id.et_exprience_fromdate);
        et_todate = v.findViewById(R.id.et_exprience_todate);
        img_fromdate = v.findViewById(R.id.img_exprience_fromdate);
        img_todate = v.findViewById(R.id.img_exprience_todate);
        show_button = v.findViewById(R.id.show_report);
        rec_linearLayout = v.findViewById(R.id.recy_layout);
        filter_linearLayout = v.findViewById(R.id.filterlayout);
        backbutton = v.findViewById(R.id.btn_back);

        recyclerView = v.findViewById(R.id.pcr_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The list area stays hidden until a response with at least one row arrives; the back
        // button returns to this same state.
        rec_linearLayout.setVisibility(View.GONE);

        // The fields are disabled so dates only come from the pickers. That keeps the text in the
        // yyyy/MM/dd form that the to-date handler and the request expect.
        et_fromdate.setEnabled(false);
        et_todate.setEnabled(false);

        // This pattern must match the one the to-date handler parses and the one sent in the
        // request.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy/MM/dd");
        String datetime = formate.format(new Date());
        et_todate.setText(datetime);
        et_fromdate.setText(datetime);

        img_fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The field is cleared before the picker opens. Until a date is written back, the
                // to-date handler's parse of this text fails and its picker does not open, and the
                // request falls back to today for from_date.
                et_fromdate.setText("");
                DatePickerDialog datePickerDialog = new ShowCalender(getContext(),et_fromdate,true).showCalender();
                datePickerDialog.setMessage("From Date");
                // Subtracting one second from now keeps today selectable but blocks any future
                // date.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
                datePickerDialog.setCancelable(false);
                datePickerDialog.show();
                img_todate.setEnabled(true);
            }
        });

        img_todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SimpleDateFormat formate = new SimpleDateFormat("yyyy/MM/dd");
                Date dateObj1 = null;
                try {
                    // The parsed from-date becomes the to-date picker's minimum, so the range
                    // cannot run backwards. On a ParseException, such as an empty field, the stack
                    // trace is printed and no picker is shown.
                    dateObj1 = formate.parse(et_fromdate.getText().toString());
                    DatePickerDialog datePickerDialog = new ShowCalender(getContext(), et_todate, true).showCalender();
                    datePickerDialog.setMessage("To Date");
                    datePickerDialog.getDatePicker().setMinDate(dateObj1.getTime());
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
                    datePickerDialog.setCancelable(false);
                    datePickerDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        show_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is built on each click because an AsyncTask instance can only be
                // executed once.
                new LoadingReportAsync().execute();
            }
        });

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brings back the filter controls while keeping the last adapter; the next
                // successful load replaces it.
                filter_linearLayout.setVisibility(View.VISIBLE);
                rec_linearLayout.setVisibility(View.GONE);
            }
        });

        return v;
    }

    /**
     * The framework calls onPreExecute and onPostExecute on the UI thread and doInBackground on a
     * worker thread. The date fields are read from the worker thread while the dialog blocks
     * input.
     */
    private class LoadingReportAsync extends AsyncTask<String, String, String> {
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
            try {

                SimpleDateFormat formate = new SimpleDateFormat("yyyy/MM/dd");
                // Today's date in the same yyyy/MM/dd form, used when a date field is empty.
                String datetime = formate.format(new Date());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "paybelRpt");
                jsonObject.put("user_id", new LoginSession(getActivity()).getKeyvalue("user_id"));

                //From Date
                if (et_fromdate.getText().toString().equals(""))
                    jsonObject.put("from_date", datetime);
                else
                    jsonObject.put("from_date", et_fromdate.getText().toString());

                //To Date
                if (et_todate.getText().toString().equals(""))
                    jsonObject.put("to_date", datetime);
                else
                    jsonObject.put("to_date", et_todate.getText().toString());

                // The raw response text is returned. Any exception while building or sending the
                // request yields an empty string instead, which onPostExecute skips apart from
                // closing the dialog.
                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl,jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The dialog is dismissed before parsing, so it closes even when the response is empty
            // or not valid JSON.
            dialog.dismiss();
            try {
                if(!json.equals("")){

                    JSONObject jsonObject = new JSONObject(json);
                    // A false status shows a "no record" toast and leaves the current layout
                    // untouched.
                    if (jsonObject.getBoolean("status")) {
                        player_arrayList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("details");
                        for (int i =0; i<jsonArray.length();i++){
                            JSONObject obj = jsonArray.getJSONObject(i);
                            ListGetSet listGetSet = new ListGetSet();
                            // getString throws JSONException when a key is absent. The catch at
                            // the end then drops the whole response, and the earlier adapter and
                            // list stay on screen.
                            listGetSet.setCreated(obj.getString("date"));
                            listGetSet.setWithdraw_chips(obj.getString("withdraw_chips"));
                            listGetSet.setAdd_chips(obj.getString("add_chips"));
                            listGetSet.setComm(obj.getString("comm"));
                            listGetSet.setCashBal(obj.getString("cashBal"));
                            listGetSet.setBet(obj.getString("bet"));
                            player_arrayList.add(listGetSet);
                        }

                        // For each row in response order, payable = cashBal - comm and net = the
                        // sum of payable so far. For example, rows with cashBal 100 and comm 10,
                        // then cashBal 50 and comm 5, give payable 90.0 and 45.0 and net 90.0 and
                        // 135.0. The values are stored as Double strings.
                        double availbelBal = 0;
                        double payable;
                        double comm;

                        for (int i=0;i<player_arrayList.size();i++){
                            ListGetSet listGetSet = player_arrayList.get(i);

                            comm = Double.parseDouble(listGetSet.getComm());
                            payable = Double.parseDouble(listGetSet.getCashBal()) - comm;
                            listGetSet.setPaybl(payable+"");

                            availbelBal = availbelBal + payable;
                            listGetSet.setNet(availbelBal+"");
                        }
                        // Only a non-empty list swaps the layouts and sets a new adapter. An empty
                        // details array gives a toast and keeps the filter visible.
                        if (player_arrayList.size()>0) {
                            filter_linearLayout.setVisibility(View.GONE);
                            rec_linearLayout.setVisibility(View.VISIBLE);
                            Rec_Payable_Report rec_payable_report = new Rec_Payable_Report(getActivity(), player_arrayList);
                            recyclerView.setAdapter(rec_payable_report);
                        }  else {
                            Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Both fields are empty only if the user clears them through the picker
                        // buttons. In that case the request used today's date, so the message says
                        // "Today".
                        if (et_fromdate.getText().toString().equals("") && et_todate.getText().toString().equals("")) {
                            Toast.makeText(getActivity(), "No Record Found for Today", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "No Record Found form " + et_fromdate.getText().toString() + " To " + et_todate.getText().toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
