package com.soltetix.w23android.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltetix.w23android.R;

/**
 * A spinner with a short text, shown while a request runs.
 */
public class CustomProgressBar extends DialogFragment {
    private String text;

    // For the framework, which re-creates a fragment with no arguments.
    public CustomProgressBar() {
    }

    public CustomProgressBar(String text) {
        this.text = text;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_progressbar, null);
        ((TextView) view.findViewById(R.id.text_view)).setText(text);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
