// Stand-in for the NewbieGuide library's HighLight: a view that a guide page marks on its
// overlay as a rounded rectangle (RECTANGLE is the only shape the project asks for).
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {
    private final View view;
    private final int round;

    HighLight(View view, int round) {
        this.view = view;
        this.round = round;
    }

    public View getView() {
        return view;
    }

    /** Corner radius of the mark, in px. */
    public int getRound() {
        return round;
    }

    public enum Shape {
        RECTANGLE
    }
}
