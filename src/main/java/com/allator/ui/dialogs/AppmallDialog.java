/*
 * Callers put the strings into the arguments and set any listeners before the dialog is shown.
 * onCreateView reads both to fill the layout. onCreateDialog supplies a bare window, so only that
 * layout is seen.
 */
package com.allator.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.allator.R;

/**
 * Shows the caption and description from the arguments, an OK button titled "okTitle" and, when
 * "cancelTitle" is given, a cancel button. A listener set before the view is created replaces the
 * button's dismissing one, so it must close the dialog itself.
 */
public class AppmallDialog extends DialogFragment {

    /**
     * Both listeners are read once, in onCreateView, so one set after the view exists does not
     * reach the current buttons.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public AppmallDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Inflated without a parent; the dialog's window becomes its container when the view is
        // attached.
        View v = inflater.inflate(R.layout.appdialog_appmall, null, false);
        ((TextView) v.findViewById(R.id.textViewCaption)).setText(args.getString("caption"));
        ((TextView) v.findViewById(R.id.textViewDescription)).setText(args.getString("description"));
        TextView buttonOK = v.findViewById(R.id.buttonOK);
        TextView buttonCancel = v.findViewById(R.id.buttonCancel);
        // Without okTitle the button keeps the text it has in the layout.
        if (args.getString("okTitle") != null)
            buttonOK.setText(args.getString("okTitle"));
        buttonOK.setOnClickListener(okListener != null ? okListener : view -> dismiss());
        // Without cancelTitle the cancel button keeps the visibility it has in the layout and gets
        // no listener.
        if (args.getString("cancelTitle") != null) {
            buttonCancel.setVisibility(View.VISIBLE);
            buttonCancel.setText(args.getString("cancelTitle"));
            buttonCancel.setOnClickListener(cancelListener != null ? cancelListener : view -> dismiss());
        }
        return v;
    }

    public void setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // With no title bar and a transparent background, no default dialog frame is drawn around
        // the inflated layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
