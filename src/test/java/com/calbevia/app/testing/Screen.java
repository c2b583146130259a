/*
 * Turns a view tree into plain text that tests can compare. A depth-first walk drops any view that
 * is not VISIBLE, together with its whole subtree. It writes one line for each TextView with text,
 * for each ImageView with an id and for each other non-group view with an id, and it visits
 * children in child order. Ids print as resource entry names, or as "#" plus the number when no
 * name resolves.
 */
package com.calbevia.app.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** What a screen shows: the texts and images of its visible views, in order. */
public final class Screen {

    private Screen() {
    }

    /**
     * Starts at the decor view, so the whole window tree is described, not only the activity's
     * content view.
     */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    /**
     * Visibility is checked first, so an INVISIBLE or GONE group hides all of its children, even
     * the visible ones.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of zero or below, such as View.NO_ID, give an empty name; this keeps unnamed images
        // and unnamed leaf views out of the output.
        String id = view.getId() > 0 ? name(view) : "";
        // A TextView with text is written even without an id, as "text : ...". Buttons and
        // checkboxes are TextViews, so they land here too. A TextView with empty text falls
        // through to the leaf-view branch.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("text ").append(id).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && !id.isEmpty()) {
            out.append("image ").append(id).append('\n');
        } else if (!(view instanceof ViewGroup) && !id.isEmpty()) {
            out.append(view.getClass().getSimpleName()).append(' ').append(id).append('\n');
        }
        // Groups are recursed whether or not they wrote a line themselves.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private static String name(View view) {
        try {
            // An id that resolves to no resource name makes getResourceEntryName throw, and the
            // catch below prints the number instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "#" + view.getId();
        }
    }
}
