/*
 * Shows one payable-report row per ListGetSet entry in a RecyclerView, inflated from payablereport
 * item rows. Each row shows the date, the added and withdrawn chips, the cash balance, the payable
 * balance and the net. These are passed through as received. The commission is parsed and
 * reformatted to at most two decimals. Text views are cached per row in ViewHolder and filled in
 * onBindViewHolder from arrayList by position.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Rec_Payable_Report extends RecyclerView.Adapter<Rec_Payable_Report.ViewHolder> {

       Context context;
    ArrayList<ListGetSet> arrayList;

    public Rec_Payable_Report(Context context, ArrayList<ListGetSet> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Seven text views, one for each column of the row; all are looked up once in the
         * constructor below.
         */
        private TextView  payable_date, payable_add, payable_withdraw, payable_cashbal, payable_comm, payable_paybal, payable_net;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            payable_date = itemView.findViewById(R.id.payable_date);
            payable_add = itemView.findViewById(R.id.payable_add);
            payable_withdraw = itemView.findViewById(R.id.payable_withdraw);
            payable_cashbal = itemView.findViewById(R.id.payable_cashbal);
            payable_comm = itemView.findViewById(R.id.payable_comm);
            payable_paybal = itemView.findViewById(R.id.payable_paybal);
            payable_net = itemView.findViewById(R.id.payable_net);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.payableitemreport,viewGroup,false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        ListGetSet listGetSet = arrayList.get(i);

        viewHolder.payable_date.setText(listGetSet.getCreated());
        viewHolder.payable_add.setText(listGetSet.getAdd_chips());
        viewHolder.payable_withdraw.setText(listGetSet.getWithdraw_chips());

        // The pattern "0.##" keeps at least one integer digit and up to two decimals, and drops
        // trailing zeros. For example, 7.0 shows as "7", 12.5 as "12.5" and 3.14159 as "3.14".
        DecimalFormat format = new DecimalFormat("0.##");
        // The commission arrives as a string, so it must hold a number such as "12.5". parseDouble
        // throws NumberFormatException for anything else, and nothing in this method catches it.
        double dvalue = Double.parseDouble(listGetSet.getComm());
        viewHolder.payable_comm.setText(format.format(dvalue));
        // Unlike the commission, these balances are shown exactly as the strings arrive, with no
        // rounding.
        viewHolder.payable_cashbal.setText(listGetSet.getCashBal());
        viewHolder.payable_paybal.setText(listGetSet.getPaybl());
        viewHolder.payable_net.setText(listGetSet.getNet());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
