/*
 * Shows the point history as a two-line list. On each resume the transaction types are loaded, and
 * their LiveData observer fills the id-to-title map before it asks for the transactions. This
 * order means the map is filled by the time the rows are built. The transactions arrive as a
 * ListTransactionsEvent on the main thread and become SimpleAdapter rows keyed "title" and "info".
 */
package com.allator.ui.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.lifecycle.ViewModelProvider;

import com.allator.R;
import com.allator.data.beans.Transaction;
import com.allator.data.beans.TransactionType;
import com.allator.data.events.ListTransactionsEvent;
import com.allator.logic.VmTransactions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's history of points: each transaction with its points, kind and date, newest first as
 * the server sends them. The kinds are the stored transaction types.
 */
public class TransactionsFragment extends BaseFragment {

    private ListView listView;
    private VmTransactions vmTransactions;
    /**
     * Type id to title. Each delivery of types only puts entries, so a repeat load overwrites
     * equal ids and never drops old ones.
     */
    private final Map<Integer, String> types = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_transactions, container, false);
        listView = v.findViewById(R.id.listTransactions);
        v.findViewById(R.id.imageViewBack).setOnClickListener(view -> navController.popBackStack());
        vmTransactions = new ViewModelProvider(this).get(VmTransactions.class);
        // The transactions are asked for once the types are known, so each row can name its kind.
        vmTransactions.getTransTypeLife().observe(getViewLifecycleOwner(), list -> {
            for (TransactionType t : list)
                types.put(t.getId(), t.getTitle());
            // The progress shown here is hidden in onTransactions, whatever the event holds.
            parentActivity.showProgress();
            vmTransactions.loadTransactions();
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the types, which through the observer reloads the transactions as
        // well.
        vmTransactions.loadTransTypes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransactions(ListTransactionsEvent event) {
        parentActivity.hideProgress();
        // A null list keeps whatever adapter the list already has.
        if (event.transactions == null)
            return;
        List<Map<String, String>> rows = new ArrayList<>();
        for (Transaction t : event.transactions) {
            Map<String, String> row = new HashMap<>();
            // Only positive points get a sign. 50 gives "+50  title", -20 gives "-20  title" and 0
            // gives "0  title".
            row.put("title", (t.getPoints() > 0 ? "+" : "") + t.getPoints() + "  " + t.getTitle());
            String type = types.get(t.getTypeId());
            String date = t.getCreated() == null ? "" : DateFormat.format("dd.MM.yyyy HH:mm", t.getCreated()).toString();
            // An unknown type id shows only the date. A missing date shows the type followed by ",
            // " and nothing after it.
            row.put("info", type == null ? date : type + ", " + date);
            rows.add(row);
        }
        // The keys title and info fill the built-in layout's text1 and text2.
        listView.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
