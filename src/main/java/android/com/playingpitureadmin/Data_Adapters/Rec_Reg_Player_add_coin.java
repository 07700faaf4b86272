/*
 * Shows a searchable RecyclerView list of ListGetSet rows, each card giving name, address, mobile
 * number, a created value and a chips value. The adapter binds and counts from arrayList, while
 * the filter searches searcharrayList, the list given to the constructor. Its publish step points
 * arrayList at the matching rows and then redraws. Both fields start as the caller's list, so the
 * adapter shows that list again whenever the query is empty.
 */
package android.com.playingpitureadmin.Data_Adapters;

import android.com.playingpitureadmin.GETSET.ListGetSet;
import android.com.playingpitureadmin.R;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class Rec_Reg_Player_add_coin extends RecyclerView.Adapter<Rec_Reg_Player_add_coin.ViewHolder> implements Filterable{

    Context context;
    /**
     * arrayList is what the RecyclerView shows and may be a filtered copy; searcharrayList is
     * never reassigned and keeps the full set for later searches.
     */
    ArrayList<ListGetSet> arrayList,searcharrayList;

    public Rec_Reg_Player_add_coin(Context ctx, ArrayList<ListGetSet> arrayList) {
        this.context = ctx;
        this.arrayList = arrayList;
        this.searcharrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the card take its layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listcardlayout_addcoin, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewholder, int i) {
        ListGetSet listGetSet = arrayList.get(i);
        // Puts the name on the first line, and the upper-cased address with the mobile number in
        // brackets on the second, so name A, address b and number 1 read as A, then ( B , 1 ).
        viewholder.list_name.setText(listGetSet.getFull_name()+" \n( "+listGetSet.getAddress().toUpperCase()+" , "+listGetSet.getMobile_no()+" )");
        viewholder.list_date.setText(listGetSet.getCreated());
        viewholder.list_chips.setText(listGetSet.getChips());
    }

    @Override
    public int getItemCount() {
        // Counts only the rows now shown, so after a search this is the number of matches.
        return arrayList.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String s = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the shown list is left alone until
                // publishResults swaps it on the main thread. An empty query shows the full list
                // again.
                ArrayList<ListGetSet> rows;
                if (s.isEmpty())
                {
                    rows = searcharrayList;
                }
                else
                {
                    ArrayList<ListGetSet> filterlist = new ArrayList<>();
                    for (ListGetSet getset : searcharrayList)
                    {
                        // A row matches when the lower-cased query is a substring of the lower-cased
                        // name or mobile number, so the search ignores case.
                        if (getset.getFull_name().toLowerCase().contains(s) || getset.getMobile_no().toLowerCase().contains(s))
                        {
                            filterlist.add(getset);
                        }
                    }
                    rows = filterlist;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = rows;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Runs on the main thread; notifyDataSetChanged is used because the whole backing
                // list is replaced, so there are no per-item changes to report.
                arrayList = (ArrayList<ListGetSet>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView list_name, list_date,list_chips;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            list_date = itemView.findViewById(R.id.list_date_ac);
            list_name = itemView.findViewById(R.id.list_name_ac);
            list_chips = itemView.findViewById(R.id.list_chips_ac);
        }
    }
}
