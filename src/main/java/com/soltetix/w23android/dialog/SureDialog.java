package com.soltetix.w23android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltetix.w23android.R;

/**
 * Asks to confirm deleting the chosen users. Each button tells the listener and closes it.
 */
public class SureDialog extends DialogFragment implements View.OnClickListener {
    private OnCancelListener onCancelListener;

    public interface OnCancelListener {
        void Onselected(boolean sure);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_sure, null);
        ((TextView) view.findViewById(R.id.text_view)).setText("Delete the selected users?");
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (onCancelListener != null) {
            onCancelListener.Onselected(v.getId() == R.id.dialog_sure);
        }
        dismiss();
    }
}
