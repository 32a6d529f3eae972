package com.allator.ui.dialogs;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.allator.R;

/**
 * Takes the activation code that the shop ("fromInfoDesk": the info desk) enters for a paid bonus
 * ("price") and sends it to "receiver" as {"code": code}, then closes. The cancel listener closes it.
 */
public class BonusConfirmAppmallDialog extends DialogFragment {

    private View.OnClickListener cancelListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View v = inflater.inflate(R.layout.appdialog_bonus_confirm, container, false);
        ((TextView) v.findViewById(R.id.textViewDescription)).setText(
                args.getBoolean("fromInfoDesk") ? R.string.confirm_desk : R.string.confirm_shop);
        ((TextView) v.findViewById(R.id.textViewPrice)).setText(getString(R.string.price_points, args.getInt("price")));
        EditText code = v.findViewById(R.id.editTextCode);
        v.findViewById(R.id.buttonOK).setOnClickListener(view -> {
            Bundle b = new Bundle();
            b.putString("code", code.getText().toString().trim());
            ((ResultReceiver) args.getParcelable("receiver")).send(0, b);
            dismiss();
        });
        v.findViewById(R.id.buttonCancel).setOnClickListener(cancelListener);
        return v;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
