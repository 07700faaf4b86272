/*
 * Renders one history row per ListGetSet entry in a RecyclerView, inflated from hisitemreport.
 * Each row shows the date, the player's full name, the opening and closing balance, good luck,
 * added and withdrawn chips, win and loss. It also shows a counter giving the row's place in the
 * list. Views are looked up once per row in ViewHolder and refilled from arrayList on each bind.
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

public class Rec_History_Report extends RecyclerView.Adapter<Rec_History_Report.ViewHolder> {

    ArrayList<ListGetSet> arrayList;
    Context context;

    public Rec_History_Report(Context context , ArrayList<ListGetSet> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView his_date,his_name,his_Opening_Bal,his_Closeing_Bal,his_win,his_loss, his_goodluck
                ,his_addchips,txtnos,his_withdrawchips;
        /**
         * Finds all ten text views once for the row. The layout must hold every one of these ids,
         * or the setters in onBindViewHolder meet a null view.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            his_date = itemView.findViewById(R.id.his_date);
            his_name = itemView.findViewById(R.id.his_name);
            his_Opening_Bal = itemView.findViewById(R.id.his_Opening_Bal);
            his_Closeing_Bal= itemView.findViewById(R.id.his_Closeing_Bal);
            his_win = itemView.findViewById(R.id.his_win);
            his_loss = itemView.findViewById(R.id.his_loss);
            his_goodluck = itemView.findViewById(R.id.his_goodluck);
            his_addchips = itemView.findViewById(R.id.his_addchips);
            txtnos = itemView.findViewById(R.id.txtnos);
            his_withdrawchips = itemView.findViewById(R.id.his_withdrawchips);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hisitemreport,viewGroup,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Every field, the counter included, is rewritten here, so a recycled row shows nothing
        // from its previous position.
        final ListGetSet listGetSet = arrayList.get(i);
        viewHolder.his_date.setText(listGetSet.getCreated());
        viewHolder.his_name.setText(listGetSet.getFull_name());
        viewHolder.his_Opening_Bal.setText(listGetSet.getOpening_balance());
        viewHolder.his_Closeing_Bal.setText(listGetSet.getClosing_balance());
        viewHolder.his_goodluck.setText(listGetSet.getGood_luck());
        viewHolder.his_addchips.setText(listGetSet.getAdd_chips());
        viewHolder.his_withdrawchips.setText(listGetSet.getWithdraw_chips());
        viewHolder.his_win.setText(listGetSet.getWin());
        viewHolder.his_loss.setText(listGetSet.getLoss());
        // Java adds i + 1 as integers before joining the strings, so position 0 in a list of 5
        // shows "1/5" and the last row shows "5/5". The total is the list size at the time the row
        // is bound.
        viewHolder.txtnos.setText(i + 1+"/"+arrayList.size());

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
