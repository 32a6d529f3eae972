/*
 * Lists CinemaScheduleItem sessions as single TextView rows showing their start time; the adapter
 * keeps no per-row state beyond the listener set on each bind.
 */
package com.allator.ui.adapters;

import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allator.R;
import com.allator.data.beans.CinemaScheduleItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows the sessions' times ("HH:mm" of their millis). A tap sends the session's position to the
 * receiver.
 */
public class SeansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CinemaScheduleItem> list;
    private final ResultReceiver receiver;
    /**
     * One formatter serves the whole adapter and is used only in onBindViewHolder. It formats in
     * the device's default time zone, so a getMillis of 0 shows the zone's offset from UTC, e.g.
     * 03:00 at UTC+3.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

    public SeansAdapter(List<CinemaScheduleItem> list, ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; item_seans must
        // have a TextView as its root for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seans, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ((TextView) holder.itemView).setText(sdf.format(new Date(list.get(pos).getMillis())));
        holder.itemView.setOnClickListener(v -> receiver.send(pos, null));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
