/*
 * Walks a view tree depth first, parent before children, to collect the TextViews a user can see.
 * The joined text and the click by label are both built on that walk.
 */
package com.dralafen.antivirus.security;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a screen or a dialog as a user sees it: its shown texts, and the button with a given text.
 */
final class Views {

    private Views() {
    }

    static List<TextView> shownTexts(View view) {
        List<TextView> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<TextView> found) {
        // A view that is not VISIBLE hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped. Buttons are TextViews, so click can find them by label.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    static String text(View view) {
        StringBuilder all = new StringBuilder();
        for (TextView shown : shownTexts(view)) {
            // Every text, the last one included, gets a trailing newline. When nothing is shown
            // the result is an empty string.
            all.append(shown.getText()).append('\n');
        }
        return all.toString();
    }

    static void click(View view, String label) {
        for (TextView shown : shownTexts(view)) {
            // Only the first exact match is clicked.
            if (shown.getText().toString().equals(label)) {
                shown.performClick();
                return;
            }
        }
        throw new AssertionError("No \"" + label + "\" shown in:\n" + text(view));
    }
}
