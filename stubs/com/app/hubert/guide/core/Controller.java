// Stand-in for the NewbieGuide library's Controller: puts the guide overlay over the anchor, shows
// its pages one after another (a close id moves on, the last one removes the overlay) and tells
// the listener.
package com.app.hubert.guide.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private final Builder builder;
    private GuideOverlay overlay;
    private ViewGroup parent;
    private int pageIndex;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        if (overlay != null || builder.activity == null || builder.pages.isEmpty()) {
            return;
        }
        if (builder.anchor instanceof FrameLayout) {
            parent = (ViewGroup) builder.anchor;
        } else {
            parent = builder.activity.findViewById(android.R.id.content);
        }
        if (parent == null) {
            return;
        }
        overlay = new GuideOverlay(builder.activity);
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pageIndex = 0;
        showPage(builder.pages.get(0));
        if (builder.listener != null) {
            builder.listener.onShowed(this);
        }
    }

    private void showPage(GuidePage page) {
        overlay.removeAllViews();
        overlay.setHighLights(page.getHighLights());
        if (page.getLayoutRes() != 0) {
            LayoutInflater.from(builder.activity).inflate(page.getLayoutRes(), overlay, true);
        }
        for (int id : page.getCloseIds()) {
            View close = id == 0 ? null : overlay.findViewById(id);
            if (close != null) {
                close.setOnClickListener(v -> nextPage());
            }
        }
    }

    private void nextPage() {
        pageIndex++;
        if (overlay != null && pageIndex < builder.pages.size()) {
            showPage(builder.pages.get(pageIndex));
        } else {
            remove();
        }
    }

    /** Removes the overlay and reports onRemoved; does nothing when it is not showing. */
    public void remove() {
        if (overlay == null) {
            return;
        }
        parent.removeView(overlay);
        overlay = null;
        if (builder.listener != null) {
            builder.listener.onRemoved(this);
        }
    }
}
