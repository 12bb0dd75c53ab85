package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Stand-in for PatternLockView's PatternLockUtils (com.andrognito.patternlockview, not served
 * here).
 */
public class PatternLockUtils {

    private PatternLockUtils() {
    }

    /** The dot ids (row * 3 + column) in drawing order, e.g. "0124" for an L from the top left. */
    public static String patternToString(PatternLockView patternLockView, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getId());
        }
        return builder.toString();
    }
}
