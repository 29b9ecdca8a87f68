/*
 * Supplies fixed, ordered lists of drawable ids for six PIN theme previews and six pattern theme
 * previews. Each getter builds a new list on every call. The class also exposes one process-wide
 * list of names.
 */
package com.ak41.applock.base;

import com.ak41.applock.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeResources {

    public static List<Integer> getPinThemes() {
        
        List<Integer> themeList = new ArrayList<>();
        // Index 0 holds theme_pin_1, so the drawable number equals the 1-based theme_position that
        // ThemeAdapter sends for that row.
        int[] pinIds = new int[]{
                R.drawable.theme_pin_1, R.drawable.theme_pin_2, R.drawable.theme_pin_3,
                R.drawable.theme_pin_4, R.drawable.theme_pin_5, R.drawable.theme_pin_6
        };
        // themeList was just created and is empty, so this check always passes and every call
        // returns all six ids.
        if (themeList.size() < pinIds.length) {
            for (int i = 0; i < pinIds.length; i++) {
                themeList.add(pinIds[i]);
            }
        }
        return themeList;
    }

    public static List<Integer> getPatternThemes() {
        List<Integer> themeList = new ArrayList<>();
        int[] patternIds = new int[]{
                R.drawable.theme_pattern_1, R.drawable.theme_pattern_2, R.drawable.theme_pattern_3,
                R.drawable.theme_pattern_4, R.drawable.theme_pattern_5, R.drawable.theme_pattern_6
        };
        // Same pattern as getPinThemes: the new list is empty, so all six pattern ids are always
        // added in order.
        if (themeList.size() < patternIds.length) {
            for (int i = 0; i < patternIds.length; i++) {
                themeList.add(patternIds[i]);
            }
        }
        return themeList;
    }

    /**
     * A single static list shared across the process; it starts empty, and final fixes only the
     * reference, so any code can change its contents.
     */
    public static final List<String> pendingNames = new ArrayList<>();

}
