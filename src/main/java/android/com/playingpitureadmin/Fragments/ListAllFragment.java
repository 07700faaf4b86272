/*
 * Shows every player of the logged-in user in a searchable list that reloads on start and on
 * swipe-down. Two AsyncTasks post the same PlayerList request and build the list the same way.
 * GetAllPlayersAsync shows a blocking progress dialog, while RefreshPlayersAsync relies on the
 * swipe indicator. Each response whose details array has rows replaces the list in place and
 * installs a new Rec_Reg_Player adapter, which the search view filters as the user types.
 */
package android.com.playingpitureadmin.Fragments;

import android.app.ProgressDialog;
import android.com.playingpitureadmin.Data_Adapters.Rec_Reg_Player;
import android.com.playingpitureadmin.GETSET.ListGetSet;
import android.com.playingpitureadmin.Network.ApiClass;
import android.com.playingpitureadmin.Network.NetworkCheckUtility;
import android.com.playingpitureadmin.Network.SecuredNetworkUtility;
import android.com.playingpitureadmin.R;
import android.com.playingpitureadmin.session.LoginSession;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAllFragment extends Fragment{
    private View v;
    private RecyclerView viewall_player;
    private SearchView searchview;
    /**
     * This is null until the first non-empty list loads, which is why the query listener checks
     * it.
     */
    private Rec_Reg_Player rec_reg_player;
    /**
     * Players from the latest response; a new list is made each time a response reaches parsing.
     */
    ArrayList<ListGetSet> arrayList;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragment_list_all,container,false);
        viewall_player=v.findViewById(R.id.viewall_player);
        searchview=v.findViewById(R.id.searchview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        viewall_player.setLayoutManager(layoutManager);
        if(NetworkCheckUtility.isNetworkConnectionAvailable(getActivity())) {
            new GetAllPlayersAsync().execute();
        }else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing before the first load does nothing. After a reload, the new adapter
                // starts unfiltered and is filtered again only when the query text next changes.
                if(rec_reg_player!=null) {
                    rec_reg_player.getFilter().filter(newText);
                }
                return true;
            }
        });

        mySwipeRefreshLayout = v.findViewById(R.id.swiperefresh);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each swipe starts a new task, because an AsyncTask instance runs only once.
                if(NetworkCheckUtility.isNetworkConnectionAvailable(getActivity())) {
                    new RefreshPlayersAsync().execute();
                }else {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(NetworkCheckUtility.isNetworkConnectionAvailable(getActivity())) {
            new GetAllPlayersAsync().execute();
        }else {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }
    }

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
            // This also stops the swipe indicator in case a refresh gesture was active when this
            // task finished.
            if (mySwipeRefreshLayout.isRefreshing()) {
                mySwipeRefreshLayout.setRefreshing(false);
            }
            // An empty string means the request failed in doInBackground, and the current list is
            // left unchanged.
            if(!s.equals("")){
                arrayList=new ArrayList<>();
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getBoolean("status"))
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("details");
                        // Every row needs all eight keys read below. A missing key throws, the
                        // catch swallows it, and no new adapter is set.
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
                            listGetSet.setLogin_status(js.getString("login_status"));
                            arrayList.add(listGetSet);
                        }
                        // An empty details array leaves the previous adapter and its rows on
                        // screen.
                        if(arrayList.size()>0){
                            rec_reg_player=new Rec_Reg_Player(getActivity(),arrayList);
                            viewall_player.setAdapter(rec_reg_player);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // Same request as GetAllPlayersAsync, used for swipe-to-refresh without a progress dialog
    private class RefreshPlayersAsync extends AsyncTask<String,String,String> {
        /**
         * No setup is needed here, since the SwipeRefreshLayout already shows its spinner from the
         * swipe gesture.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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
            // The spinner stops before parsing, so it ends even when the response is empty or
            // cannot be parsed.
            if (mySwipeRefreshLayout.isRefreshing()) {
                mySwipeRefreshLayout.setRefreshing(false);
            }
            if(!s.equals("")){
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
                            listGetSet.setLogin_status(js.getString("login_status"));
                            arrayList.add(listGetSet);
                        }
                        if(arrayList.size()>0){
                            rec_reg_player=new Rec_Reg_Player(getActivity(),arrayList);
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
