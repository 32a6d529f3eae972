/*
 * Shows an optional description with an OK button and a second employee button. OK runs the
 * optional okListener and then always dismisses, while the employee button only runs
 * employeeListener and leaves the dialog open. onResume sets the width to three quarters of the
 * shorter screen side.
 */
package com.allator.ui.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.allator.R;

public class ScanDialog extends DialogFragment {

    private View.OnClickListener okListener, employeeListener;
    public ScanDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.appdialog_scan, null, false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // okListener is read at click time, so setOkListener still works after the view is
                // created.
                if (okListener != null)
                    okListener.onClick(view);
                dismiss();
            }
        };

        Bundle bundle = getArguments();
        // Arguments and the "description" entry are both optional; without them the layout's own
        // text stays.
        if (bundle != null){
            String description = bundle.getString("description");
            if (description != null)
                ((TextView)v.findViewById(R.id.textViewDescription)).setText(description);
        }

        // employeeListener is captured once here, so it must be set before the view is built; if
        // it is null the button has no click handler.
        v.findViewById(R.id.buttonEmployee).setOnClickListener(employeeListener);
        v.findViewById(R.id.buttonOK).setOnClickListener(listener);
        return v;
    }

    public void setOkListener(View.OnClickListener okListener){
        this.okListener = okListener;
    }

    public void setEmployeeListener(View.OnClickListener employeeListener) {
        this.employeeListener = employeeListener;
    }

    @Override
    public void onResume(){
        super.onResume();
        Dialog dialog = getDialog();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int screenSize = Math.min(size.x, size.y);
        int w = (3 * screenSize) / 4;
        dialog.getWindow().setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
