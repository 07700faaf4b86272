/*
 * Lists registered players as cards showing the name, the created date, the mobile number and the
 * upper-cased address. A Filter narrows the cards by name or mobile number. arrayList holds the
 * rows on screen, while searcharrayList keeps the full set that every search runs against. The
 * edit button passes the player's mobile number to AddCoinFragment through LoginSession and
 * switches MainActivity to that screen. The logout button appears only when login_status is not
 * "0". It posts a sign-out request on a background task and reports the outcome in a dialog.
 */
package android.com.playingpitureadmin.Data_Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.com.playingpitureadmin.Fragments.AddCoinFragment;
import android.com.playingpitureadmin.GETSET.ListGetSet;
import android.com.playingpitureadmin.MainActivity;
import android.com.playingpitureadmin.Network.ApiClass;
import android.com.playingpitureadmin.Network.NetworkCheckUtility;
import android.com.playingpitureadmin.Network.SecuredNetworkUtility;
import android.com.playingpitureadmin.R;
import android.com.playingpitureadmin.session.LoginSession;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Rec_Reg_Player extends RecyclerView.Adapter<Rec_Reg_Player.ViewHolder> implements Filterable {

    Context context;
    ArrayList<ListGetSet> arrayList;
    /**
     * Starts out as the same list object as arrayList. publishResults only ever replaces
     * arrayList, so this reference stays on the full set.
     */
    ArrayList<ListGetSet> searcharrayList;

    public Rec_Reg_Player(Context context, ArrayList<ListGetSet> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.searcharrayList = arrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView list_name, list_date, list_stockist, list_agent;
        public ImageButton list_btn_edit, list_btn_logout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            list_date = itemView.findViewById(R.id.list_date);
            list_name = itemView.findViewById(R.id.list_name);
            list_agent = itemView.findViewById(R.id.list_agent);
            list_stockist = itemView.findViewById(R.id.list_stockist);
            list_btn_edit = itemView.findViewById(R.id.list_btn_edit);
            list_btn_logout = itemView.findViewById(R.id.list_btn_logout);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listcardlayout, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Reads from arrayList, so after a search the position counts rows in the filtered list,
        // not the full one.
        final ListGetSet lsg = arrayList.get(i);
        viewHolder.list_name.setText(lsg.getFull_name());
        viewHolder.list_date.setText(lsg.getCreated());
        viewHolder.list_agent.setText(lsg.getMobile_no());
        // getAddress must not return null, because toUpperCase is called on it.
        viewHolder.list_stockist.setText(lsg.getAddress().toUpperCase());

        // Visibility is set in both branches because a recycled card may come from a player with
        // the other status.
        if (lsg.getLogin_status().equalsIgnoreCase("0")) {
            viewHolder.list_btn_logout.setVisibility(View.GONE);
        } else {
            viewHolder.list_btn_logout.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind and captures this row's lsg, so a reused card
        // acts on the player it now shows. With no network connection the click does nothing and
        // shows no message.
        viewHolder.list_btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkCheckUtility.isNetworkConnectionAvailable(context)) {
                    new LogoutAsync().execute(lsg.getPlayer_id());

                }
            }
        });

        viewHolder.list_btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the mobile number under the "Addmoney" key for the add-coin screen to
                // read. The cast below needs context to be a MainActivity, or it throws
                // ClassCastException.
                LoginSession session = new LoginSession(context);
                session.storekeyvalue("Addmoney", lsg.getMobile_no());
                ((MainActivity) context).displaySelectedScreen(new AddCoinFragment());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both sides are lower-cased, so the match ignores case; for example, the query
                // "98" keeps every player whose name or mobile number contains "98".
                String query = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the shown list is left alone until
                // publishResults swaps it on the main thread.
                ArrayList<ListGetSet> rows;
                // An empty query hands back the full list object itself, not a copy, so clearing
                // the search shows every player again.
                if (query.isEmpty()) {
                    rows = searcharrayList;

                } else {
                    ArrayList<ListGetSet> filteredlist = new ArrayList<>();
                    for (ListGetSet ls : searcharrayList) {
                        // getFull_name and getMobile_no must not be null here, since toLowerCase
                        // is called on each.
                        if (ls.getFull_name().toLowerCase().contains(query) || ls.getMobile_no().toLowerCase().contains(query)) {
                            filteredlist.add(ls);
                        }
                    }

                    rows = filteredlist;
                }

                FilterResults fr = new FilterResults();
                fr.values = rows;
                return fr;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread. Swapping the reference and calling notifyDataSetChanged
                // redraws every row, because no per-item change is worked out.
                arrayList = (ArrayList<ListGetSet>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    //*************** Playing Pitor Admin Logut Data *****************/

    private class LogoutAsync extends AsyncTask<String, String, String> {
        /**
         * Kept on the task so that the Retry button can send the same player id again.
         */
        private String strplayerid = "";
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //display progress dialog.
            dialog = new ProgressDialog(context);
            dialog.setMessage("Wait for Logout ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Posts a JSON body with action "PlayerSignOut" and the player id to HomeUrl. On any
         * exception, the stack trace is printed and the empty string is returned, which
         * onPostExecute reads as no response.
         */
        protected String doInBackground(String... params) {
            String data = "";
            try {
                strplayerid = params[0];
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("action", "PlayerSignOut");
                jsonParam.put("player_id", strplayerid);
                data = SecuredNetworkUtility.sendPostData(new ApiClass().HomeUrl, jsonParam);
                return data;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // An empty reply means the request failed or returned nothing; the dialog closes and
            // no message is shown.
            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getBoolean throws JSONException if "status" is missing or not a boolean.
                    // That exception is caught below, printed, and no dialog appears.
                    if (jsonObject.getBoolean("status")) {
                        new AlertDialog.Builder(context)
                                .setIcon(R.drawable.ic_lock_black_24dp).setTitle("Logout")
                                .setMessage("Player Logout successfully")
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                            }
                                        }).show();
                    } else {
                        new AlertDialog.Builder(context)
                                .setIcon(R.drawable.ic_lock_black_24dp).setTitle("Logout")
                                .setMessage("Player Not Logout")
                                .setPositiveButton("Retry",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                                // Retry starts a new task, because one AsyncTask
                                                // instance can only be executed once.
                                                new LogoutAsync().execute(strplayerid);
                                            }
                                        })
                                .setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int whichButton) {
                                            }
                                        }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
