/*
 * Shows one commission-report row per ListGetSet entry in a RecyclerView. onCreateViewHolder
 * inflates a commitemreport row, and ViewHolder looks up its text views once per row.
 * onBindViewHolder then copies the entry's created date, total, win and loss strings into those
 * views. The list is kept by reference, so its current size drives getItemCount.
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

public class Rec_Commision_Report extends RecyclerView.Adapter<Rec_Commision_Report.ViewHolder> {
    Context context;
    ArrayList<ListGetSet> arrayList;


    public Rec_Commision_Report(Context context, ArrayList<ListGetSet> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView comm_date, comm_comm, comm_win, comm_loss, comm_total;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The lookups run once per inflated row; after that, RecyclerView rebinds the same
            // holder to other positions without searching the view tree again.
            comm_date = itemView.findViewById(R.id.comm_date);
            comm_win = itemView.findViewById(R.id.comm_win);
            comm_total = itemView.findViewById(R.id.comm_total);
            comm_loss = itemView.findViewById(R.id.comm_loss);
        }

    }

    @NonNull
    @Override
    public Rec_Commision_Report.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.commitemreport,viewGroup,false);
        return  new Rec_Commision_Report.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Rec_Commision_Report.ViewHolder viewHolder, int i) {
        // The position runs from zero to getItemCount minus one. Each setter below overwrites what
        // a recycled row showed before.
        ListGetSet listGetSet = arrayList.get(i);
        viewHolder.comm_date.setText(listGetSet.getCreated());
        viewHolder.comm_total.setText(listGetSet.getTot());
        viewHolder.comm_win.setText(listGetSet.getWin());
        viewHolder.comm_loss.setText(listGetSet.getLoss());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
