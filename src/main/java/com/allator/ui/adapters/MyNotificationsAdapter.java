/*
 * Shows PushNotification items in the platform's two-line list row, with the text on the first
 * line and the arrival time on the second; each bind also sets a tap listener that sends only the
 * position.
 */
package com.allator.ui.adapters;

import android.os.ResultReceiver;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allator.data.beans.PushNotification;

import java.util.List;

/**
 * The user's notifications: the text and when it came. A tap sends the position to receiver.
 */
public class MyNotificationsAdapter extends RecyclerView.Adapter<MyNotificationsAdapter.Holder> {
    private List<PushNotification> list;
    private ResultReceiver receiver;

    public MyNotificationsAdapter(List<PushNotification> list, ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // android.R.layout.simple_list_item_2 holds the TextViews with ids text1 and text2 that
        // Holder looks up.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int pos) {
        PushNotification n = list.get(pos);
        holder.text.setText(n.getText());
        // A null time leaves the second line blank; otherwise it reads day.month.year and 24-hour
        // hours:minutes in the device's time zone.
        holder.time.setText(n.getTime() == null ? "" : DateFormat.format("dd.MM.yyyy HH:mm", n.getTime()));
        // pos is the position at bind time.
        holder.itemView.setOnClickListener(v -> receiver.send(pos, null));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView text, time;

        Holder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
            time = view.findViewById(android.R.id.text2);
        }
    }
}
