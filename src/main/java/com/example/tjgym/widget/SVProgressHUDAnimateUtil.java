/*
 * Picks the enter (in = true) or exit animation resource for a gravity: TOP and BOTTOM slide,
 * CENTER fades, and any other value gives -1.
 */
package com.example.tjgym.widget;

import android.view.Gravity;

import com.example.tjgym.R;

public class SVProgressHUDAnimateUtil {

    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean in) {
        switch (gravity) {
            case Gravity.TOP:
                return in ? R.anim.svslide_in_top : R.anim.svslide_out_top;
            case Gravity.BOTTOM:
                return in ? R.anim.svslide_in_bottom : R.anim.svslide_out_bottom;
            case Gravity.CENTER:
                return in ? R.anim.svfade_in_center : R.anim.svfade_out_center;
        }
        // The match is exact, so TOP | CENTER_HORIZONTAL is not TOP and falls through to -1.
        return INVALID;
    }

}
