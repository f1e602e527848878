// Stand-in for the NewbieGuide library's GuidePage: one page of a guide, a layout shown on the
// overlay, the ids in it that close the page, and the views it highlights.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GuidePage {
    private int layoutRes;
    private int[] closeIds = new int[0];
    private final List<HighLight> highLights = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setLayoutRes(int layoutId, int... closeIds) {
        layoutRes = layoutId;
        this.closeIds = closeIds == null ? new int[0] : closeIds.clone();
        return this;
    }

    /**
     * The shape argument is ignored in this stub, unlike NewbieGuide, which draws the mark in that
     * shape.
     */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round) {
        if (view != null) {
            highLights.add(new HighLight(view, round));
        }
        return this;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int[] getCloseIds() {
        return closeIds.clone();
    }

    public List<HighLight> getHighLights() {
        return Collections.unmodifiableList(highLights);
    }
}
