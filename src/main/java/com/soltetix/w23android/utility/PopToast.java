/*
 * Shows short or long toasts with a custom layout, reusing one static Toast for every call. Each
 * public overload fills in defaults (Gravity.CENTER, zero offsets) and passes a duration to
 * showToast. showToast creates the Toast on first use, inflates toast_layout, puts the text into
 * its text_view, and applies the view, gravity, offsets and duration before showing it.
 */
package com.soltetix.w23android.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetix.w23android.R;

public class PopToast {
    private static synchronized Toast getmToast() {
        return mToast;
    }

    private static void setmToast(Toast mToast) {
        PopToast.mToast = mToast;
    }

    /**
     * Null until the first showToast call; afterwards every call reuses this same instance.
     */
    private static Toast mToast;

    public static void popLongToast(Context context, String text, int gravity, int xOffset, int yOffset) {
        showToast(context, text, gravity, xOffset, yOffset, Toast.LENGTH_LONG);
    }

    public static void popLongToast(Context context, String text, int gravity) {
        popLongToast(context, text, gravity, 0, 0);
    }

    public static void popLongToast(Context context, String text) {
        // Gravity.CENTER, with zero offsets filled in by the three-argument overload.
        popLongToast(context, text, Gravity.CENTER);
    }

    public static void popShortToast(Context context, String text, int gravity, int xOffset, int yOffset) {
        showToast(context, text, gravity, xOffset, yOffset, Toast.LENGTH_SHORT);
    }

    public static void popShortToast(Context context, String text, int gravity) {
        popShortToast(context, text, gravity, 0, 0);
    }

    public static void popShortToast(Context context, String text) {
        popShortToast(context, text, Gravity.CENTER);
    }

    private static void showToast(Context context, String text, int gravity, int xOffset, int yOffset, int length) {
        // Created only once, with the application context; later calls reuse it.
        context = context.getApplicationContext();
        if (null == getmToast()) {
            setmToast(new Toast(context));
        }
        // Placeholder parent so the inflated layout keeps its layout params
        ViewGroup rootView = new ViewGroup(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {

            }
        };
        // attachToRoot is false, so rootView is never shown or given children.
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, rootView, false);
        TextView textView = toastView.findViewById(R.id.text_view);
        textView.setText(text);
        // Because the Toast is shared, each call replaces the previous call's view, position and
        // duration.
        mToast.setView(toastView);
        mToast.setGravity(gravity, xOffset, yOffset);
        mToast.setDuration(length);
        mToast.show();
    }

}
