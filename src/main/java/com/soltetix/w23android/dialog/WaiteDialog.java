package com.soltetix.w23android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltetix.w23android.R;

/**
 * Shown while the measurements upload. Its cancel button tells the listener and closes it.
 */
public class WaiteDialog extends DialogFragment {
    private OnCancelListener onCancelListener;

    public interface OnCancelListener {
        void Onselected(String value);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.custom_progressbar, null);
        ((TextView) view.findViewById(R.id.text_view)).setText("Uploading...");
        View cancel = view.findViewById(R.id.dialog_cancel);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.Onselected("cancel");
                }
                dismiss();
            }
        });
        dialog.setContentView(view);
        setCancelable(false);
        return dialog;
    }
}
