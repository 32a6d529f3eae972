/*
 * Lists quizzes, each with its title, a deadline line built from its period end date, a
 * plus-prefixed bonus label, and an action label. The action label's text and tint depend on
 * whether the quiz has been passed. A quiz counts as passed when getPassedTime() is non-null:
 * passed quizzes hide the bonus and ignore taps, while open ones send their position to the
 * ResultReceiver. Date formatting is prepared once per holder in the constructor and reused for
 * every bind.
 */
package com.allator.ui.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allator.R;
import com.allator.data.beans.Quiz;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuizListAdapter extends RecyclerView.Adapter<QuizListAdapter.IconViewHolder> {
    private List<Quiz> list;
    private ResultReceiver receiver;

    public QuizListAdapter(List<Quiz> list, final ResultReceiver receiver) {
        this.list = list;
        this.receiver = receiver;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz, parent, false);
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
        @BindView(R.id.textViewInfo)
        TextView textViewInfo;
        @BindView(R.id.tvBonus)
        TextView tvBonus;
        @BindView(R.id.tvAction)
        TextView tvAction;

        ResultReceiver receiver;

        Context context;

        SimpleDateFormat dateFormat, timeFormat;

        public IconViewHolder(View view, ResultReceiver receiver) {
            super(view);
            ButterKnife.bind(this, view);
            this.receiver = receiver;
            context = view.getContext();
            // The long date format for the Russian locale gets its month names replaced by the
            // localized_months string array. The array should supply one name per month, since the
            // formatter looks names up by month number.
            Locale locale = new Locale("ru");
            dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.LONG, locale);
            String[] rusMonths = context.getResources().getStringArray(R.array.localized_months);
            DateFormatSymbols dfs = DateFormatSymbols.getInstance(locale);
            dfs.setMonths(rusMonths);
            dateFormat.setDateFormatSymbols(dfs);
            timeFormat = new SimpleDateFormat("HH:mm:ss");

        }

        public void setupViews(Quiz item, final int pos ) {

            textViewTitle.setText(item.getTitle());

            // The formatted period end date follows a fixed text prefix, using the month names set
            // up in the constructor.
            textViewInfo.setText("до " + dateFormat.format(item.getPeriodTill()));

            // The plus sign is prepended as text, so a bonus of 5 shows as +5.
            tvBonus.setText("+" + item.getBonus());

            // Both branches set bonus visibility, action text and action tint, so a recycled row
            // always matches the quiz it now shows.
            if(item.getPassedTime() != null){
                tvBonus.setVisibility(View.GONE);
                tvAction.setText("Пройден");
                tvAction.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.graySearch)));
            }else{
                tvBonus.setVisibility(View.VISIBLE);
                tvAction.setText("Пройти");
                tvAction.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The passed check runs at tap time on the bound Quiz, so if that object's
                    // passed time becomes non-null after binding, taps stop sending even before
                    // the row is rebound.
                    if (item.getPassedTime() == null) {
                        receiver.send(pos, null);
                    }
                }
            });
        }

        private String createDate(Date date){
            // Joins the long date and a 24-hour HH:mm:ss time with one space, so a time of
            // 14:05:09 appears after the date as 14:05:09.
            return dateFormat.format(date) + " " + timeFormat.format(date);
        }
    }
}
