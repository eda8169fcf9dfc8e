package com.galdador.moex.examinee.core.bean;

import java.io.Serializable;

/**
 * One row of the profile list: type 1 a group title, 2 a label/content row (bottom on the last
 * row of a group), 3 loading, 5 an error, 6 empty.
 */
public class ProfileBean implements Serializable {
    private int type;
    private String error;
    private String title;
    private String label;
    private String content;
    private boolean bottom;

    public int getType() {
        return type;
    }

    public String getError() {
        return error;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getContent() {
        return content;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
