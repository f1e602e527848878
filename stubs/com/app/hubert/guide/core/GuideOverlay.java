// Part of the NewbieGuide stand-in (not a library class): the full-size overlay. It dims
// everything except the highlighted views, which it outlines, and it swallows taps.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

class GuideOverlay extends FrameLayout {
    static final int DIM_COLOR = 0xB3000000;

    private final List<HighLight> highLights = new ArrayList<>();
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideOverlay(Context context) {
        super(context);
        // Swallow taps so the screen below cannot be used while the guide is up.
        setClickable(true);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
        outline.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    void setHighLights(List<HighLight> list) {
        highLights.clear();
        highLights.addAll(list);
        invalidate();
    }

    /** Where a highlighted view sits, in this overlay's coordinates. */
    RectF rectOf(View view) {
        int[] viewPos = new int[2];
        int[] ownPos = new int[2];
        view.getLocationInWindow(viewPos);
        getLocationInWindow(ownPos);
        float left = viewPos[0] - ownPos[0];
        float top = viewPos[1] - ownPos[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path holes = new Path();
        for (HighLight highLight : highLights) {
            RectF rect = rectOf(highLight.getView());
            holes.addRoundRect(rect, highLight.getRound(), highLight.getRound(), Path.Direction.CW);
        }
        canvas.save();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(holes);
        } else {
            canvas.clipPath(holes, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(DIM_COLOR);
        canvas.restore();
        canvas.drawPath(holes, outline);
        super.dispatchDraw(canvas);
    }
}
