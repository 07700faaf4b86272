/*
 * Runs a four-step chip withdrawal for one player: pick the player from a searchable server list,
 * request activation, verify a code, then submit the withdrawal. Each step is a private AsyncTask
 * that posts a JSON body to the same HomeUrl endpoint, with an action name and the logged-in
 * user_id, and then reads a boolean status from the reply. Playerid is set by the player picker
 * and ties the activate, verify and withdraw requests to one player. The views keep the steps in
 * order by enabling or revealing the next step only after the previous reply succeeds. A
 * successful withdrawal replaces the screen with a fresh instance, which clears every step.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawChipsFragment extends Fragment {

    private View v;
    private EditText wc_et_mobile_no,wc_et_code;
    /**
     * wc_layout_code becomes visible only after a successful activation, and wc_layout_withdraw
     * only after a successful code check; both start hidden.
     */
    private LinearLayout wc_layout_code,wc_layout_withdraw;

    private long chips=0;
    private Button wc_btn_withdraw,wc_btn_verify,wc_btn_activate;
    /**
     * Both are filled from the Verify_Code result and later parsed back as longs when the withdraw
     * button is pressed.
     */
    TextView wc_et_availabechips,wc_et_withdrawchips;
    private ImageButton searchmobile;

    private Dialog SearchDialog;
    private RecyclerView viewall_player;
    private SearchView searchview;
    private Rec_Reg_Player_dropdown rec_reg_player;
    /**
     * Holds the players from the last PlayerList reply; the tap handler searches it to map a
     * tapped row back to its player.
     */
    ArrayList<ListGetSet> arrayList;

    /**
     * Set when a row in the search dialog is tapped and sent as player_id by the activate, verify
     * and withdraw requests; it stays empty until a player is picked.
     */
    String Playerid="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v=inflater.inflate(R.layout.fragment_withdraw_chips,container,false);
        // Must run after v is inflated, because every view lookup in initViews goes through v.
        initViews();
        return v;
    }

    private void initViews() {

        wc_layout_code= v.findViewById(R.id.wc_layout_code);
        wc_layout_withdraw= v.findViewById(R.id.wc_layout_withdraw);
        wc_et_mobile_no= v.findViewById(R.id.wc_et_mobile_no);
        wc_et_code= v.findViewById(R.id.wc_et_code);
        wc_et_availabechips= v.findViewById(R.id.wc_et_availabechips);
        wc_et_withdrawchips= v.findViewById(R.id.wc_et_withdrawchips);

        wc_btn_activate= v.findViewById(R.id.wc_btn_activate);
        wc_btn_verify= v.findViewById(R.id.wc_btn_verify);
        wc_btn_withdraw= v.findViewById(R.id.wc_btn_withdraw);

        searchmobile= v.findViewById(R.id.ac_serch_imgbtn);

        // The mobile field cannot be typed into; only a player pick fills it, and activation stays
        // disabled until that pick happens.
        wc_et_mobile_no.setEnabled(false);
        wc_layout_code.setVisibility(View.GONE);
        wc_layout_withdraw.setVisibility(View.GONE);

        wc_btn_activate.setEnabled(false);

        searchmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SearchPlayers();

            }
        });

        wc_btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Since only a player pick fills this field, a non-empty value means Playerid has
                // been set.
                if (!wc_et_mobile_no.getText().toString().equals("")) {

                    new ActivateAsync().execute();
                }else
                {
                    Toast.makeText(getActivity(), "Please Select Mobile No", Toast.LENGTH_SHORT).show();
                }
            }
        });

        wc_btn_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code does nothing and shows no message.
                if (!wc_et_code.getText().toString().equals("")) {

                    new VerifyCodeAsync().execute(wc_et_code.getText().toString());
                }
            }
        });

        wc_btn_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts come from the Verify_Code reply. For example, available 500 and
                // withdraw 200 sends "200" with the code; withdraw 600 sends nothing and shows no
                // message.
                long availablechips=Long.parseLong(wc_et_availabechips.getText().toString());
                long withdrawchips=Long.parseLong(wc_et_withdrawchips.getText().toString());
                if (availablechips>=withdrawchips)
                {
                    new FinalWithdrawAsync().execute(wc_et_code.getText().toString(),""+withdrawchips);
                }
            }
        });
    }

    private void SearchPlayers() {

        // Each tap on the search button builds a new dialog, list and search view, and fetches the
        // player list again.
        View v = getLayoutInflater().inflate(R.layout.fragment_list_all, null);


        viewall_player = v.findViewById(R.id.viewall_player);
        searchview = v.findViewById(R.id.searchview);

        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity());
        viewall_player.setLayoutManager(llm2);
        // The network check guards only this request; the activate, verify and withdraw requests
        // post without one.
        if (NetworkCheckUtility.isNetworkConnectionAvailable(getActivity())) {
            new GetAllPlayersAsync().execute();
        } else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after a non-empty player list has loaded, so typing
                // before that has no effect.
                if (rec_reg_player != null) {
                    rec_reg_player.getFilter().filter(newText);
                }
                return true;
            }

        });


        SearchDialog = new Dialog(getActivity());
        SearchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SearchDialog.setContentView(v);
        SearchDialog.setCanceledOnTouchOutside(false);
        // Copies the dialog window's current attributes and changes only the width to full screen,
        // applying them once the dialog is shown.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(SearchDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        SearchDialog.show();
        SearchDialog.getWindow().setAttributes(lp);

        viewall_player.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Only a completed single tap makes onTouchEvent return true, so a drag over the list
            // does not select a row.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // child is null when the touch lands between rows.
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    TextView myText = child.findViewById(R.id.list_name1);
                    String selectedLabel = myText.getText().toString();
                    Log.e("Name", selectedLabel);
                    for (int i = 0; i < arrayList.size(); i++) {
                        ListGetSet data = arrayList.get(i);
                        // Rebuilds the row text as name, newline, then address and mobile in
                        // brackets. A row matches only if list_name1 shows exactly this form,
                        // compared ignoring case.
                        String label = data.getFull_name() + " \n( " + data.getAddress()
                                + " , "
                                + data.getMobile_no() + " )";
                        // The loop does not stop at the first match, so if two players share a
                        // label, the last one in arrayList sets the mobile and Playerid.
                        if (label.equalsIgnoreCase(selectedLabel)) {
                            wc_et_mobile_no.setText(arrayList.get(i).getMobile_no());
                            Playerid=arrayList.get(i).getPlayer_id();
                            // Picking another player starts over: activation is enabled again,
                            // and the code and withdraw steps of an earlier player are reset.
                            wc_btn_activate.setEnabled(true);
                            wc_layout_code.setVisibility(View.GONE);
                            wc_layout_withdraw.setVisibility(View.GONE);
                            wc_et_code.setText("");
                            wc_et_code.setEnabled(true);
                            wc_btn_verify.setEnabled(true);
                            SearchDialog.dismiss();

                        }
                    }

                }
                // Returning false leaves the touch stream with the list, so scrolling still works
                // after a selection.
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
     * Sends the verified code and chip count as params[0] and params[1]. On success it replaces
     * this screen with WithdrawChipsFragment through MainActivity.
     */
    private class FinalWithdrawAsync extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(getActivity());
            dialog.setMessage("Please Wait ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("action","FinalWithdraw");
                // The admin's user_id is read from the login session on each request rather than
                // kept in the fragment.
                jsonObject.put("user_id",new LoginSession(getActivity()).getKeyvalue("user_id"));
                jsonObject.put("player_id",Playerid);
                jsonObject.put("code",params[0]);
                jsonObject.put("chips",params[1]);

                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl,jsonObject);


            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Any failure while building or sending the request yields an empty string, which
            // onPostExecute treats as nothing to show.
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            if (!s.equals(""))
            {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // A missing status key throws JSONException, which is only logged, so the user
                    // sees no message.
                    if (jsonObject.getBoolean("status")==true)
                    {
                        // Loading a new WithdrawChipsFragment resets Playerid, the chip texts and
                        // the step layouts to their starting state.
                        Toast.makeText(getActivity(), "Withdraw successfully", Toast.LENGTH_SHORT).show();

                        ((MainActivity)getActivity()).displaySelectedScreen(new WithdrawChipsFragment());

                    }else {
                        Toast.makeText(getActivity(), "Retry Again", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class VerifyCodeAsync extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(getActivity());
            dialog.setMessage("Verifing Code...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("action","Verify_Code");
                jsonObject.put("user_id",new LoginSession(getActivity()).getKeyvalue("user_id"));
                jsonObject.put("player_id",Playerid);
                jsonObject.put("code",params[0]);

                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl,jsonObject);


            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            if (!s.equals(""))
            {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // A false status leaves the code field and the verify button enabled, so the
                    // user can try another code.
                    if (jsonObject.getBoolean("status")==true)
                    {


                        JSONObject result=jsonObject.getJSONObject("result");
                        // Locking the code here keeps the code sent with FinalWithdraw the same
                        // one the server just accepted.
                        wc_et_code.setEnabled(false);
                        wc_btn_verify.setEnabled(false);
                        wc_layout_withdraw.setVisibility(View.VISIBLE);
                        // Both values are shown as text and must be whole numbers for the withdraw
                        // button's Long.parseLong to succeed.
                        wc_et_availabechips.setText(result.getString("available_chips"));
                        wc_et_withdrawchips.setText(result.getString("withdraw_chips"));

                    }else {
                        Toast.makeText(getActivity(), "Retry Again", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private class ActivateAsync extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(getActivity());
            dialog.setMessage("Activetting withdraw...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("action","WithdrawActivate");
                jsonObject.put("user_id",new LoginSession(getActivity()).getKeyvalue("user_id"));
                jsonObject.put("player_id",Playerid);

                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl,jsonObject);


            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            if (!s.equals(""))
            {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getBoolean("status")==true)
                    {

                        // The toast shows the server's own message on both outcomes; only success
                        // reveals code entry.
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        wc_layout_code.setVisibility(View.VISIBLE);
                        // Disabling activation stops a repeat request until another player is
                        // picked, which enables it again.
                        wc_btn_activate.setEnabled(false);
                    }else {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private class GetAllPlayersAsync extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(getActivity());
            dialog.setMessage("Getting Players ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("action","PlayerList");
                jsonObject.put("user_id",new LoginSession(getActivity()).getKeyvalue("user_id"));

                return SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl,jsonObject);


            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();

            if (!s.equals(""))
            {
                 // A new list replaces the old one on every reply that is not empty, even before
                 // its status is checked.
                 arrayList=new ArrayList<ListGetSet>();

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // If status is false, arrayList stays empty and the adapter from an earlier
                    // load, if any, stays in place.
                    if (jsonObject.getBoolean("status")==true)
                    {

                        JSONArray details=jsonObject.getJSONArray("details");

                        for (int i=0;i<details.length();i++)
                        {

                            JSONObject detailsOBJ=details.getJSONObject(i);

                            ListGetSet person = new ListGetSet();   //created modal who shuld have the getter setter
                            person.setFull_name(detailsOBJ.getString("full_name"));
                            person.setMobile_no(detailsOBJ.getString("mobile_no"));
                            person.setAddress(detailsOBJ.getString("address"));
                            person.setCreated(detailsOBJ.getString("created"));
                            person.setChild(detailsOBJ.getString("child"));
                            person.setParent(detailsOBJ.getString("parent"));
                            person.setPlayer_id(detailsOBJ.getString("player_id"));
                            arrayList.add(person);
                        }
                        // An empty details array sets no adapter, so the dialog list stays blank
                        // and the search filter stays inert on a first load.
                        if (arrayList.size() > 0) {				//checking the conditions that list should not be empty

                            // This adapter is what onQueryTextChange filters; its rows supply the
                            // list_name1 text that the tap handler matches against arrayList.
                            rec_reg_player = new Rec_Reg_Player_dropdown(getActivity(),arrayList);	//passing the created adapter into pamametrize constructor

                            viewall_player.setAdapter(rec_reg_player);				//setting the adapter
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
