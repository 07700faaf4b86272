/*
 * Fills a RecyclerView with one daily-balance row per ListGetSet entry, inflated from
 * dailyitemreport. Each row shows the entry's transaction date and its added, withdrawn and
 * balance chip counts, all as strings. onCreateViewHolder builds a row and its cached views, and
 * onBindViewHolder fills them for a position in arrayList.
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
import android.widget.TextView;

import java.util.ArrayList;

public class Rec_DialyBal_Report extends RecyclerView.Adapter<Rec_DialyBal_Report.ViewHolder> {

   Context context;
    ArrayList<ListGetSet> arrayList;


    public Rec_DialyBal_Report(Context context, ArrayList<ListGetSet> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }



/**
 * This is an inner, non-static class, so each holder keeps a reference to its adapter. It caches
 * the four text views of one inflated row so binding does no lookups.
 */
public class ViewHolder extends RecyclerView.ViewHolder{

    private TextView daily_transaction_date, daily_addchips, daily_withdrawchips, daily_balancechips;

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
        daily_transaction_date = itemView.findViewById(R.id.daily_transaction_date);
        daily_addchips = itemView.findViewById(R.id.daily_addchips);
        daily_withdrawchips = itemView.findViewById(R.id.daily_withdrawchips);
        daily_balancechips = itemView.findViewById(R.id.daily_balancechips);
    }

}

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dailyitemreport,viewGroup,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // All four fields are set on every bind, because a recycled row would otherwise keep the
        // previous entry's values.
        ListGetSet listGetSet = arrayList.get(i);
        viewHolder.daily_withdrawchips.setText(listGetSet.getWithdraw_chips());
        viewHolder.daily_addchips.setText(listGetSet.getAdd_chips());
        viewHolder.daily_balancechips.setText(listGetSet.getBalancechips());
        viewHolder.daily_transaction_date.setText(listGetSet.getCreated());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
