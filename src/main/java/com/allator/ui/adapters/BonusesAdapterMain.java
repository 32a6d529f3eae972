/*
 * Shows a list of Bonus items in a RecyclerView and reports taps to a shared ResultReceiver, using
 * the item position as the result code. A row either displays a real bonus with image, title,
 * place title and price, or, when the bonus id is 0, a compact arrow tile whose tap sends -1. A
 * place-title tap sends the same position as an image tap, but with a Bundle holding the place
 * title instead of null. The list is held by reference, so changes to it appear only after the
 * adapter is notified.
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
import com.allator.data.beans.Bonus;

import java.util.List;

public class BonusesAdapterMain extends RecyclerView.Adapter<BonusesAdapterMain.IconViewHolder> {
    private List<Bonus> list;
    protected ResultReceiver receiver;

    /**
     * The list is stored as given, not copied, and its size drives getItemCount, so a null list
     * would fail on the first layout pass.
     */
    public BonusesAdapterMain(List<Bonus> list, final ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bonus_main, parent, false);
        return new IconViewHolder(view, receiver);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, final int pos) {
        // The bind position is captured in the click listeners, so the code a row sends is the
        // position it had at its last bind.
        holder.setupViews(list.get(pos), pos);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row views found by ButterKnife plus the adapter's receiver; because holders are
     * reused across rows, each bind rewrites layout, text and listeners.
     */
    static class IconViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewBonus)
        ImageView imageViewBonus;
        @BindView(R.id.textViewPlaceTitle)
        TextView textViewPlaceTitle;
        @BindView(R.id.textViewTitle)
        TextView textViewTitle;
        @BindView(R.id.buttonMark)
        TextView textViewMark;
        @BindView(R.id.layout)
        View layout;

        ResultReceiver receiver;

        public IconViewHolder(View view, ResultReceiver receiver) {
            super(view);
            ButterKnife.bind(this, view);
            this.receiver = receiver;
        }

        public void setupViews(final Bonus bonus, final int pos) {

            // Id 0 marks the arrow tile; scale type, bounds and width are set in both branches
            // because a recycled holder may have last shown the other kind of tile.
            if(bonus.getId() != 0) {
                imageViewBonus.setAdjustViewBounds(true);
                imageViewBonus.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams layoutParams = imageViewBonus.getLayoutParams();
                // The real tile is widened to the dp300 dimension with center crop, while the
                // arrow tile below shrinks to dp32 with center inside so the icon is shown whole.
                layoutParams.width = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp300);
                imageViewBonus.setLayoutParams(layoutParams);
                textViewMark.setVisibility(View.VISIBLE);
                Glide.with(itemView).load(bonus.getImage()).into(imageViewBonus);
                textViewTitle.setText(bonus.getTitle());
                textViewPlaceTitle.setText(bonus.getPlaceTitle());
                // The concatenation yields a String, so setText receives text rather than a
                // numeric value that it could treat as a resource id.
                textViewMark.setText(bonus.getPrice() + "");

                imageViewBonus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receiver.send(pos, null);
                    }
                });

                textViewPlaceTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The Bundle carries only the place title under the key "place"; the
                        // position still identifies which bonus was tapped.
                        Bundle bundle = new Bundle();
                        bundle.putString("place", bonus.getPlaceTitle());
                        receiver.send(pos, bundle);
                    }
                });
            }else {
                imageViewBonus.setAdjustViewBounds(false);
                imageViewBonus.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                ViewGroup.LayoutParams layoutParams = imageViewBonus.getLayoutParams();
                layoutParams.width = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp32);
                imageViewBonus.setLayoutParams(layoutParams);
                Glide.with(itemView).load(R.drawable.ic_next).into(imageViewBonus);
                // Texts are blanked and the price label hidden so a recycled holder shows no
                // leftover bonus data.
                textViewTitle.setText("");
                textViewPlaceTitle.setText("");
                textViewMark.setVisibility(View.GONE);

                imageViewBonus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // -1 is a fixed code independent of position, so every arrow tile sends
                        // the same value wherever it sits in the list.
                        receiver.send(-1, null);
                    }
                });
            }
        }
    }

}
