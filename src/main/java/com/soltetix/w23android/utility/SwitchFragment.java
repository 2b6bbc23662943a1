/*
 * Replaces whatever fragment sits in the given container with the given fragment under the given
 * tag. The replacement goes through the activity's support FragmentManager. SwitchIn and SwitchOut
 * differ only in their enter/exit animations, and SwitchRaw uses none. Each method silently does
 * nothing when the activity or fragment is null.
 */
package com.soltetix.w23android.utility;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.soltetix.w23android.R;

public class SwitchFragment {

    /**
     * 切换到指定的fragment
     */
    public static void SwitchIn(FragmentActivity activity, Fragment fragment, int LayoutResId, String tag) {
        if (activity == null || fragment == null) {
            return;
        }
        // Nothing is added to the back stack, so Back does not undo this replacement;
        // commitAllowingStateLoss permits commits after state saving.
        activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.drawable.slide_to_right, R.drawable.slide_to_fade_in).replace(LayoutResId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * 切换出当前的fragment
     */
    public static void SwitchOut(FragmentActivity activity, Fragment fragment, int LayoutResId, String tag) {
        if (activity == null || fragment == null) {
            return;
        }

        activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.drawable.slide_to_fade_out, R.drawable.slide_out_left).replace(LayoutResId, fragment, tag).commitAllowingStateLoss();
    }

    public static void SwitchRaw(FragmentActivity activity, Fragment fragment, int LayoutResId, String tag) {
        if (activity == null || fragment == null) {
            return;
        }

        activity.getSupportFragmentManager().beginTransaction().replace(LayoutResId, fragment, tag).commitAllowingStateLoss();
    }
}
