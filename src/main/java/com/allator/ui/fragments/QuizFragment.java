/*
 * Lists the user's quizzes from VmUser and opens the quest details screen with the tapped quiz's
 * id under "id". The quizzes list is shared by the adapter, the tap receiver and the observer,
 * which refills it in place so the reported positions match what is shown.
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allator.R;
import com.allator.data.beans.Quiz;
import com.allator.logic.VmUser;
import com.allator.ui.adapters.QuizListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's quizzes, active then passed; a row of an active one opens it.
 */
public class QuizFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);

        List<Quiz> quizzes = new ArrayList<>();
        // The receiver navigates for whatever position the adapter reports; it does no filtering
        // of its own.
        QuizListAdapter adapter = new QuizListAdapter(quizzes, new ResultReceiver(mHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", quizzes.get(resultCode).getId());
                navController.navigate(R.id.questDetailsFragment, bundle);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.imageViewBack).setOnClickListener(v -> navController.popBackStack());

        VmUser vmUser = new ViewModelProvider(this).get(VmUser.class);
        vmUser.getQuizListData().observe(getViewLifecycleOwner(), list -> {
            // The list is refilled in place, because the adapter and the receiver hold this same
            // instance.
            quizzes.clear();
            quizzes.addAll(list);
            adapter.notifyDataSetChanged();
        });
        // The load starts after observing, so the first result reaches the list.
        vmUser.loadQuizList();
        return view;
    }
}
