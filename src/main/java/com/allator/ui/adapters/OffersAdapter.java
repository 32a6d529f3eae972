/*
 * Shows Offer items in a RecyclerView and forwards taps to a ResultReceiver with the item position
 * as the result code. A non-zero offer id gives a full tile with image, title and a subtitle that
 * is the place title for offer type 1 and the day's cinema plan text for any other type. An id of
 * 0 gives a small arrow tile whose tap sends -1. On a full tile, tapping the subtitle sends the
 * position plus a Bundle holding the place title, while an image tap sends the position with no
 * Bundle.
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
import com.allator.data.beans.Offer;

import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.IconViewHolder> {
    private List<Offer> list;
    private ResultReceiver receiver;

    public OffersAdapter(List<Offer> list, final ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent only for layout parameters and not attached, since
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer, parent, false);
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

        @BindView(R.id.imageViewOffer)
        ImageView imageViewOffer;
        @BindView(R.id.textViewPlaceTitle)
        TextView textViewPlaceTitle;
        @BindView(R.id.textViewOfferTitle)
        TextView textViewOfferTitle;
        @BindView(R.id.layout)
        View layout;

        ResultReceiver receiver;

        public IconViewHolder(View view, ResultReceiver receiver) {
            super(view);
            ButterKnife.bind(this, view);
            this.receiver = receiver;
        }

        public void setupViews(final Offer offer, final int pos) {
            // Id 0 selects the arrow tile; both branches reset scale type, bounds, width, image,
            // texts and listeners, so a recycled holder shows nothing from its previous offer.
            if(offer.getId() != 0) {
                imageViewOffer.setAdjustViewBounds(true);
                // Fit center at the dp150 width with adjusted bounds keeps the whole offer image
                // visible and lets the view match the image's aspect ratio.
                imageViewOffer.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ViewGroup.LayoutParams layoutParams = imageViewOffer.getLayoutParams();
                layoutParams.width = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp150);
                imageViewOffer.setLayoutParams(layoutParams);
                Glide.with(itemView).load(offer.getImage()).into(imageViewOffer);
                // Only type 1 shows the place title; every other type id, including unknown ones,
                // falls through to the cinema plan text.
                if (offer.getOfferTypeId() == 1) {
                    textViewPlaceTitle.setText(offer.getPlaceTitle());
                } else {
                    textViewPlaceTitle.setText(offer.getCinemaPlanThisDay());
                }
                textViewOfferTitle.setText(offer.getTitle());

                imageViewOffer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiver.send(pos, null);
                    }
                });

                textViewPlaceTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // Even when the subtitle displays the cinema plan, the Bundle carries the
                        // place title, not the text the user saw.
                        bundle.putString("place", offer.getPlaceTitle());
                        receiver.send(pos, bundle);
                    }
                });
            }else{
                imageViewOffer.setAdjustViewBounds(false);
                imageViewOffer.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                ViewGroup.LayoutParams layoutParams = imageViewOffer.getLayoutParams();
                layoutParams.width = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp32);
                imageViewOffer.setLayoutParams(layoutParams);
                Glide.with(itemView).load(R.drawable.ic_next).into(imageViewOffer);
                textViewOfferTitle.setText("");
                textViewPlaceTitle.setText("");
                // Clearing the subtitle listener keeps a recycled holder from sending a stale
                // position and place once it shows the arrow tile.
                textViewPlaceTitle.setOnClickListener(null);

                imageViewOffer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 marks the arrow tile regardless of its position in the list.
                        receiver.send(-1, null);
                    }
                });
            }
        }
    }

}
