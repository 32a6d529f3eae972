/*
 * Renders each string in its own item_menu row and casts the row root to TextView at bind; no
 * holder caches views, since the root itself is the label.
 */
package com.allator.ui.adapters;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allator.R;

import java.util.List;

/**
 * One text row per label; a tap sends the position with the label under "key".
 */
public class SimpleStringAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> list;
    private ResultReceiver receiver;

    public SimpleStringAdapter(List<String> list, final ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        ((TextView) holder.itemView).setText(list.get(pos));
        holder.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The label is read from list at tap time, at the position captured on bind, so it is
            // the list's current entry there.
            bundle.putString("key", list.get(pos));
            receiver.send(pos, bundle);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
