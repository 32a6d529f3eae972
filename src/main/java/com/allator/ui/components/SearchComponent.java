/*
 * Subclasses supply the two callbacks, and init wires the bar's views to them. Call init once root
 * holds the layout, because editText stays null until then. Each edit passes through the watcher
 * to afterTextChange. An editor action hides the keyboard and passes the whole text to doSearch.
 */
package com.allator.ui.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.allator.R;
import com.allator.Utils;

/**
 * A search bar inside root (layout_search): each change of the text goes to afterTextChange, the
 * keyboard's search key to doSearch; the cross clears the text.
 */
public abstract class SearchComponent {

    protected final Context context;
    protected final View root;
    protected EditText editText;

    public SearchComponent(Context context, View root) {
        this.context = context;
        this.root = root;
    }

    public abstract void doSearch(String query);

    public abstract void afterTextChange(Editable s);

    public void init() {
        editText = root.findViewById(R.id.editTextSearch);
        View clear = root.findViewById(R.id.imageViewClear);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the cross's space in the layout while it is
                // hidden.
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
                afterTextChange(s);
            }
        });
        // actionId is not checked, so any editor action starts a search, not only the search key;
        // returning true marks the action as handled.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            Utils.hideKeyboardFrom(context, editText);
            doSearch(editText.getText().toString());
            return true;
        });
        // Clearing goes through the watcher, so the cross hides and afterTextChange runs with the
        // empty text.
        clear.setOnClickListener(v -> editText.setText(""));
    }
}
