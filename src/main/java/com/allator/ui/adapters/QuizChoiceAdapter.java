/*
 * Lists quiz answer options in a RecyclerView, showing each option's title and marking the row
 * selected when the option is selected. A tap only sends the position to the ResultReceiver. The
 * row's look changes only after the caller updates the option and the row is rebound.
 */
package com.allator.ui.adapters;

import android.content.res.Resources;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allator.R;
import com.allator.data.beans.Option;

import java.util.List;

public class QuizChoiceAdapter extends RecyclerView.Adapter<QuizChoiceAdapter.IconViewHolder> {
    private List<Option> list;
    private ResultReceiver receiver;

    public QuizChoiceAdapter(List<Option> list, final ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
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
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.cbOption)
        CheckBox cbOption;

        ResultReceiver receiver;
        Resources res;

        public IconViewHolder(View view, ResultReceiver receiver) {
            super(view);
            ButterKnife.bind(this, view);
            this.receiver = receiver;
            res = view.getContext().getResources();
        }

        public void setupViews(Option option, final int position ) {

            tvTitle.setText(option.getTitle());

            // The row's own selected state, not the bound checkbox, reflects option.isSelected(),
            // and it is set on every bind so recycled rows do not keep an old selection.
            itemView.setSelected(option.isSelected());

            itemView.setOnClickListener(view -> {
                // The position comes from the last bind, and no Bundle is sent.
                receiver.send(position, null);
            });

        }
    }
}
