/*
 * Renders a profile menu from ProfileRecord entries: each row shows the record's title, resolved
 * through the item view's Context, and sends its position to the ResultReceiver with no Bundle
 * when tapped. A counter label may also appear, chosen by record type. Bonuses, Presents and
 * Notifications records put their data in the balls label, Invites records put it in the plus
 * label, and other types show neither. A null data value leaves the label hidden.
 */
package com.allator.ui.adapters;

import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allator.R;
import com.allator.data.ProfileRecord;

import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.IconViewHolder> {
    private List<ProfileRecord> list;
    private ResultReceiver receiver;

    public ProfileAdapter(List<ProfileRecord> list, final ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_menu, parent, false);
        return new IconViewHolder(view, receiver);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, final int pos) {
        holder.setupViews(list.get(pos), pos);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textViewTitle)
        TextView textViewTitle;
        @BindView(R.id.textViewBalls)
        TextView textViewBalls;
        @BindView(R.id.textViewBallsPlus)
        TextView textViewBallsPlus;

        ResultReceiver receiver;

        public IconViewHolder(View view, ResultReceiver receiver) {
            super(view);
            ButterKnife.bind(this, view);
            this.receiver = receiver;
        }

        public void setupViews(final ProfileRecord record, final int pos) {
            // Both labels start hidden on each bind so a recycled holder never keeps a counter
            // from another record type; the switch reveals at most one.
            textViewBalls.setVisibility(View.GONE);
            textViewBallsPlus.setVisibility(View.GONE);

            // This is a switch on an enum, so a null record type throws a NullPointerException
            // here instead of reaching default.
            switch (record.getRecordType()){
                case Bonuses:
                case Presents: {
                    String data = record.getData();
                    if(data != null){
                        textViewBalls.setVisibility(View.VISIBLE);
                        textViewBalls.setText(data);
                    }
                    break;
                }case Notifications:{
                    String data = record.getData();
                    if(data != null){
                        textViewBalls.setVisibility(View.VISIBLE);
                        textViewBalls.setText(data);
                    }
                    break;
                }
                case Invites:{
                    String data = record.getData();
                    // For Invites the text is set even when data is null; visibility alone then
                    // hides the label.
                    textViewBallsPlus.setText(data);
                    textViewBallsPlus.setVisibility(data == null ? View.GONE: View.VISIBLE);
                    break;
                }
                default: {
                    textViewBalls.setVisibility(View.GONE);
                    textViewBallsPlus.setVisibility(View.GONE);
                } break;
            }

            // getTitle takes the item view's Context, so the title string is resolved at bind
            // time.
            textViewTitle.setText(record.getTitle( itemView.getContext() ));


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the position is sent, so the receiver has to read the entry from the
                    // same list to know which menu record was tapped.
                    receiver.send(pos, null);
                }
            });
        }

    }

}
