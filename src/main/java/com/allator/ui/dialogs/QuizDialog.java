/*
 * Shows a caption and description, taken from the "caption" and "description" arguments, above a
 * single OK button. OK just dismisses unless a listener was set through setOkListener before the
 * view was built.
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

public class QuizDialog extends DialogFragment {

    private View.OnClickListener okListener;

    public QuizDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be present; a missing bundle throws here.
        String caption = getArguments().getString("caption");
        String description = getArguments().getString("description");
        View v = inflater.inflate(R.layout.appdialog_quiz, null, false);
        ((TextView)v.findViewById(R.id.textViewCaption)).setText(caption);
        ((TextView)v.findViewById(R.id.textViewDescription)).setText(description);
        View.OnClickListener listener = view -> {
            dismiss();
        };
        TextView buttonOK = v.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(listener);
        // This replaces the dismiss listener rather than adding to it, so a custom listener must
        // close the dialog itself.
        if (okListener != null)
            buttonOK.setOnClickListener(okListener);

        return v;
    }

    /**
     * Read only in onCreateView, so calling this after the view exists has no effect on the
     * button.
     */
    public void setOkListener(View.OnClickListener okListener){
        this.okListener = okListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
