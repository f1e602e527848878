// Stand-in for the NewbieGuide library's HighLight: a view that a guide page marks on its
// overlay, with the shape of the mark.
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {
    private final View view;
    private final Shape shape;
    private final int round;

    HighLight(View view, Shape shape, int round) {
        this.view = view;
        this.shape = shape;
        this.round = round;
    }

    public View getView() {
        return view;
    }

    public Shape getShape() {
        return shape;
    }

    /** Corner radius of a RECTANGLE mark, in px. */
    public int getRound() {
        return round;
    }

    public enum Shape {
        RECTANGLE,
        CIRCLE
    }
}
