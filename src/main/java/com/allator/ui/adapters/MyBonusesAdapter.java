/*
 * Shows BonusTransaction entries in item_my_bonus rows with title, place title and a status line.
 * Holder finds the three TextViews once per inflated row, and each bind sets their text and a
 * fresh tap listener. Taps reach the owner only as a position on the ResultReceiver.
 */
package com.allator.ui.adapters;

import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allator.R;
import com.allator.data.beans.BonusTransaction;

import java.util.List;

/**
 * The user's bought bonuses with their voucher number and state; a row tap sends its position.
 */
public class MyBonusesAdapter extends RecyclerView.Adapter<MyBonusesAdapter.Holder> {
    private final List<BonusTransaction> list;
    private final ResultReceiver receiver;

    public MyBonusesAdapter(List<BonusTransaction> list, ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_bonus, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int pos) {
        BonusTransaction tr = list.get(pos);
        holder.title.setText(tr.getTitle());
        holder.placeTitle.setText(tr.getPlaceTitle());
        // Status is tr_num formatted with the voucher number, then two spaces, then activated when
        // getActivated() is above 0 and activate_need otherwise. A value of 0 and a negative value
        // both read as not yet activated.
        holder.status.setText(holder.itemView.getContext().getString(R.string.tr_num, tr.getTrNum()) + "  "
                + holder.itemView.getContext().getString(tr.getActivated() > 0 ? R.string.activated : R.string.activate_need));
        // The Bundle is null, so the receiver works from the position alone.
        holder.itemView.setOnClickListener(v -> receiver.send(pos, null));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, placeTitle, status;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.textViewTitle);
            placeTitle = view.findViewById(R.id.textViewPlaceTitle);
            status = view.findViewById(R.id.textViewStatus);
        }
    }
}
