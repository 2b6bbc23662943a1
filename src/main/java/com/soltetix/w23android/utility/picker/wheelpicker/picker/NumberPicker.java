package com.soltetix.w23android.utility.picker.wheelpicker.picker;

import android.app.Activity;

/**
 * An option picker over a range of whole numbers.
 */
public class NumberPicker extends OptionPicker {

    public NumberPicker(Activity activity) {
        super(activity, new String[0]);
    }

    public void setRange(int start, int end) {
        options = new String[end - start + 1];
        for (int i = start; i <= end; i++) {
            options[i - start] = String.valueOf(i);
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedItem(int item) {
        setSelectedItem(String.valueOf(item));
    }
}
