/*
 * Holds one action entry, made of an int id, a subtitle and the click listener to run for it, each
 * fixed by the constructor and read back through getters.
 */
package app.model;

import android.view.View;

public class ActionItem {
    private String subtitle;
    private int id;
    private View.OnClickListener listener;
    private String title;

    public ActionItem(int id, String subtitle, View.OnClickListener listener) {
        this.id = id;
        this.subtitle = subtitle;
        this.listener = listener;
    }

    public View.OnClickListener getListener() {
        return this.listener;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getId() {
        return this.id;
    }
}
