/*
 * Lists chip transactions in a RecyclerView, one playerchipreport row per ListGetSet entry. Each
 * row shows the player's name, the chip amount, the date and a readable label for the transaction
 * type. The list is held by reference in player_arrayList, which is both indexed by position and
 * counted by getItemCount.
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

public class Rec_Player_Chip_Report extends RecyclerView.Adapter<Rec_Player_Chip_Report.ViewHolder> {

    Context context;
    ArrayList<ListGetSet> player_arrayList;

    public Rec_Player_Chip_Report(Context context, ArrayList<ListGetSet> player_arrayList) {
        this.context = context;
        this.player_arrayList = player_arrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * The four cached text views of one row; they are looked up once in the constructor and
         * reused on every rebind.
         */
        private TextView pcr_date, pcr_name, pcr_type, pcr_chips;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            pcr_date = itemView.findViewById(R.id.pcr_date);
            pcr_name = itemView.findViewById(R.id.pcr_name);
            pcr_type = itemView.findViewById(R.id.pcr_type);
            pcr_chips = itemView.findViewById(R.id.pcr_chips);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.playerchipreport,viewGroup,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Name, chips and date go through unchanged; only the transaction type is turned into a
        // label below.
        ListGetSet listGetSet = player_arrayList.get(i);
        viewHolder.pcr_name.setText(listGetSet.getFull_name());
        viewHolder.pcr_chips.setText(listGetSet.getChips());
        viewHolder.pcr_date.setText(listGetSet.getCreated());

        // "w" in either case gives "Withdraw Chips", and every other code, including an empty
        // string, gives "Add Chips". The type must not be null, since equalsIgnoreCase is called
        // on it.
        if (listGetSet.getTransaction_type().equalsIgnoreCase("w")) {
            viewHolder.pcr_type.setText("Withdraw Chips");
        }else{
            viewHolder.pcr_type.setText("Add Chips");
        }

    }

    @Override
    public int getItemCount() {
        return player_arrayList.size();
    }
}
