/*
 * Shows a list of Bonus objects, one item_bonus row each, with image, title, place title and
 * price. Holder caches the four views once per inflated row, and onBindViewHolder fills them and
 * sets both tap listeners anew on every bind. The owner learns of taps only through the
 * ResultReceiver, keyed by adapter position.
 */
package com.allator.ui.adapters;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allator.R;
import com.allator.data.beans.Bonus;

import java.util.List;

/**
 * The bonus list: a row tap sends (position, null), a tap on the place title sends
 * (position, {"place": place title}).
 */
public class BonusesAdapter extends RecyclerView.Adapter<BonusesAdapter.Holder> {
    private final List<Bonus> list;
    private final ResultReceiver receiver;

    public BonusesAdapter(List<Bonus> list, ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bonus, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int pos) {
        Bonus bonus = list.get(pos);
        // Glide bound to the row view cancels or replaces an earlier load into the same ImageView
        // when the row is reused.
        Glide.with(holder.itemView).load(bonus.getImage()).into(holder.image);
        holder.title.setText(bonus.getTitle());
        holder.placeTitle.setText(bonus.getPlaceTitle());
        // Appending "" turns the price into text; an int passed to setText would be read as a
        // string resource id.
        holder.price.setText(bonus.getPrice() + "");
        // pos is fixed at bind time, so a tap reports the position from this row's latest bind.
        holder.itemView.setOnClickListener(v -> receiver.send(pos, null));
        holder.placeTitle.setOnClickListener(v -> {
            Bundle b = new Bundle();
            b.putString("place", bonus.getPlaceTitle());
            receiver.send(pos, b);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, placeTitle, price;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.imageViewBonus);
            title = view.findViewById(R.id.textViewTitle);
            placeTitle = view.findViewById(R.id.textViewPlaceTitle);
            price = view.findViewById(R.id.buttonMark);
        }
    }
}
