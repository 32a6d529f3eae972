/*
 * Lists Place items with logo and title and reports taps to a ResultReceiver keyed by item
 * position. A row tap sends the position with a null Bundle. When UserInfo.USER_ID is positive, a
 * favourite star is also shown, filled or empty by the place's favorite flag, and tapping it sends
 * the position with an empty Bundle. That Bundle is the only difference between the two events.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.allator.R;
import com.allator.data.beans.Place;
import com.allator.data.beans.UserInfo;

import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.IconViewHolder> {
    private List<Place> list;
    protected ResultReceiver receiver;

    public PlacesAdapter(List<Place> list, final ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, parent, false);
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

        @BindView(R.id.rootLayout)
        View rootLayout;
        @BindView(R.id.imageViewPlace)
        ImageView imageViewPlace;
        @BindView(R.id.textViewPlace)
        TextView textViewPlace;
        @BindView(R.id.layoutStar)
        View layoutStar;
        @BindView(R.id.imageViewStar)
        ImageView imageViewStar;

        ResultReceiver receiver;

        public IconViewHolder(View view, ResultReceiver receiver) {
            super(view);
            ButterKnife.bind(this, view);
            this.receiver = receiver;
        }

        public void setupViews(final Place place, final int pos) {
            // Logo and title are set on every bind, overwriting whatever a recycled holder last
            // showed.
            Glide.with(itemView).load(place.getLogo()).into(imageViewPlace);
            textViewPlace.setText(place.getTitle());

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    receiver.send(pos, null);
                }
            });

            // A non-positive user id hides the star; INVISIBLE rather than GONE keeps its space,
            // so the rest of the row does not shift between signed-in and signed-out states.
            if (UserInfo.USER_ID > 0) {
                layoutStar.setVisibility(View.VISIBLE);
                // A favorite value of 0 picks the empty star; any other value, not only 1, picks
                // the filled one.
                Glide.with(itemView).load(place.getFavorite() == 0 ? R.drawable.star_empty : R.drawable.star_filled).into(imageViewStar);


                layoutStar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A fresh empty Bundle rather than null is what separates a star tap from
                        // a row tap for the same position.
                        receiver.send(pos, new Bundle());
                    }
                });
            }else{
                layoutStar.setVisibility(View.INVISIBLE);
            }
        }
    }

}
