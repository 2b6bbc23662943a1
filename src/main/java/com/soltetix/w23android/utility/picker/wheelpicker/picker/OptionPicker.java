package com.soltetix.w23android.utility.picker.wheelpicker.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltetix.w23android.R;

/**
 * A dialog at the bottom of the screen with one wheel of options, a cancel and a submit button.
 * Submit hands the chosen option to the listener.
 */
public class OptionPicker {
    protected final Activity activity;
    protected String[] options;
    protected String label = "";
    protected int textSize;
    private boolean halfScreen;
    private int selectedIndex;
    private OnOptionPickListener onOptionPickListener;

    public interface OnOptionPickListener {
        void onOptionPicked(String option);
    }

    public OptionPicker(Activity activity, String[] options) {
        this.activity = activity;
        this.options = options;
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    /**
     * An option that is not in the list leaves the first one selected.
     */
    public void setSelectedItem(String option) {
        selectedIndex = 0;
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(option)) {
                selectedIndex = i;
                break;
            }
        }
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.onOptionPickListener = listener;
    }

    public void show() {
        View view = dialogView(activity);
        final android.widget.NumberPicker wheel = addWheel(view, 0, options.length - 1, selectedIndex, label, textSize);
        wheel.setDisplayedValues(options);
        show(activity, view, halfScreen, new Runnable() {
            @Override
            public void run() {
                if (onOptionPickListener != null) {
                    onOptionPickListener.onOptionPicked(options[wheel.getValue()]);
                }
            }
        });
    }

    static View dialogView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.dialog_select, null);
    }

    /**
     * Adds a wheel from min to max, and its label when there is one, to the dialog's wheel row.
     */
    static android.widget.NumberPicker addWheel(View dialogView, int min, int max, int value, String label, int textSize) {
        LinearLayout wheels = (LinearLayout) dialogView.findViewById(R.id.linearLayout1);
        android.widget.NumberPicker wheel = new android.widget.NumberPicker(dialogView.getContext());
        wheel.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        if (textSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, dialogView.getResources().getDisplayMetrics()));
        }
        wheels.addView(wheel);
        if (label != null && label.length() > 0) {
            TextView text = new TextView(dialogView.getContext());
            text.setText(label);
            if (textSize > 0) {
                text.setTextSize(textSize);
            }
            wheels.addView(text);
        }
        return wheel;
    }

    /**
     * Shows the dialog at the bottom, over the lower half of the screen when halfScreen is set.
     */
    static void show(Activity activity, View dialogView, boolean halfScreen, final Runnable onSubmit) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit.run();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        int height = halfScreen ? activity.getResources().getDisplayMetrics().heightPixels / 2 : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        dialog.show();
    }
}
