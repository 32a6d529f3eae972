/*
 * Steps through quiz questions one at a time, letting the user pick options, and submits the
 * answers at the end. Questions come from a VmUser shared with the host activity. updateUI copies
 * the current question's options into currentQuestionOptions, the list the adapter shows, and sets
 * the title and the next-button label. onNext and onBack move currentQuestionIndex and clear
 * option selections through VmUser; on the last question, onNext sends the converted answers. A
 * quiz-end update then shows a non-cancelable dialog whose OK returns to the main screen.
 */
package com.allator.ui.fragments;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allator.R;
import com.allator.data.beans.Option;
import com.allator.data.beans.Quiz;
import com.allator.logic.VmUser;
import com.allator.ui.adapters.QuizChoiceAdapter;
import com.allator.ui.dialogs.QuizDialog;

import java.util.ArrayList;
import java.util.List;

public class QuestDetailsFragment extends BaseFragment {

    private static final String TAG = QuestDetailsFragment.class.getCanonicalName();

    @BindView(R.id.rvQuestions)
    RecyclerView recyclerView;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvNext)
    TextView tvNext;

    private QuizChoiceAdapter quizAdapter;

    private VmUser vmUser;

    private Unbinder unbinder;

    /**
     * Replaced wholesale on each quiz update; currentQuestionIndex is not reset when that happens.
     */
    private List<Quiz.Question> questions = new ArrayList<>();

    /**
     * The same list object as the adapter's data, refilled in place by updateUI.
     */
    private List<Option> currentQuestionOptions = new ArrayList<>();

    private int currentQuestionIndex = 0;

    @SuppressLint("HandlerLeak")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View layoutView = inflater.inflate(R.layout.fragment_questdetails, container, false);
        unbinder = ButterKnife.bind(this, layoutView);

        // A tap arrives as a result code that is used as the position in currentQuestionOptions.
        quizAdapter = new QuizChoiceAdapter(currentQuestionOptions, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Option opt = currentQuestionOptions.get(resultCode);

                // When the question's type id is 1, the tapped option becomes the only selected
                // one, matched by id. For any other type, the tap toggles that option, so several
                // can be selected.
                if (questions.get(currentQuestionIndex).getTypeId() == 1) {
                    for (Option option : currentQuestionOptions) {
                        if (option.getId() == opt.getId())
                            option.setSelected(true);
                        else
                            option.setSelected(false);
                    }
                } else {
                    opt.setSelected(!opt.isSelected());
                }

                // Every tap gives the next button the accent tint and white text.
                tvNext.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                tvNext.setTextColor(getResources().getColor(R.color.white));

                quizAdapter.notifyDataSetChanged();

            }
        });

        // Scoped to the activity, so the quiz state and quiz id outlive this fragment's view.
        vmUser = new ViewModelProvider(parentActivity).get(VmUser.class);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(quizAdapter);

        vmUser.getQuizData().observe(getViewLifecycleOwner(), quizData -> {
            questions.clear();
            questions.addAll(quizData);
            updateUI();
        });

        // The dialog's caption and description come from the first and second values of the pair.
        // OK pops back to mainFragment without removing it.
        vmUser.getQuizEndData().observe(getViewLifecycleOwner(), endData -> {
            QuizDialog dialog = new QuizDialog();
            Bundle args = new Bundle();
            args.putString("caption", endData.getFirst());
            args.putString("description", endData.getSecond());
            dialog.setArguments(args);
            dialog.setCancelable(false);
            dialog.setOkListener(view -> {
                navController.popBackStack(R.id.mainFragment, false);
            });
            dialog.show(getChildFragmentManager(), "dialog");
        });

        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the quiz whose id was passed under "id"; the fragment needs arguments for this
        // call.
        vmUser.loadQuiz(getArguments().getInt("id"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.imageViewBack)
    public void onBack() {
        // On the first question, back clears options through VmUser with no index and leaves the
        // screen. Otherwise it clears the current question's options and shows the previous
        // question.
        if (currentQuestionIndex == 0) {
            vmUser.clearOptions(questions, null);
            navController.popBackStack();
        } else {
            vmUser.clearOptions(questions, currentQuestionIndex);
            currentQuestionIndex--;
            updateUI();
        }
    }

    @OnClick(R.id.tvNext)
    public void onNext() {
        // Nothing happens until VmUser reports the current question's options as filled. With
        // three questions, index 2 is the last, so Next submits there instead of advancing.
        if (vmUser.checkOptionsFilled(questions, currentQuestionIndex)) {
            if (currentQuestionIndex == questions.size() - 1) {
                vmUser.sendQuizResult(vmUser.getQuizId(), vmUser.convertAnswers(questions));
            } else {
                currentQuestionIndex++;

                // Greys the button for the new question; updateUI switches it back to the accent
                // tint if that question's options already count as filled.
                tvNext.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grayLight)));
                tvNext.setTextColor(getResources().getColor(R.color.textBase));

                vmUser.clearOptions(questions, currentQuestionIndex);

                updateUI();
            }
        }
    }

    private void updateUI() {
        currentQuestionOptions.clear();
        Quiz.Question question = questions.get(currentQuestionIndex);
        currentQuestionOptions.addAll(question.getOpts());
        quizAdapter.notifyDataSetChanged();
        tvTitle.setText(question.getTitle());

        // On the last question, the label becomes the finish text and the colors are left as they
        // are. Otherwise the label is the next text, and the button turns accent when the options
        // are already filled.
        if (currentQuestionIndex == questions.size() - 1)
            tvNext.setText(getString(R.string.endit));
        else {
            tvNext.setText(getString(R.string.next));
            if (vmUser.checkOptionsFilled(questions, currentQuestionIndex)) {
                tvNext.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                tvNext.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

}
