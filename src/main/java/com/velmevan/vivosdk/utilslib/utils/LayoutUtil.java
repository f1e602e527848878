/*
 * Builds and measures Android views: converts between dp and pixels, reads screen size and
 * orientation, creates image views with layout params matched to the parent type, loads bitmaps
 * from assets and looks up resources by name at runtime. createCoinShop inflates a loading screen
 * by resource name into a LoadingViewHolder, which the caller then attaches and detaches on the
 * activity's decor view with show and hide, and updates with progress. getRightVersionTextView
 * places a hidden text overlay in its own window for the caller to reveal. Gravity 888 acts as a
 * marker for keeping the default gravity in both getImageView overloads.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class LayoutUtil {
    /**
     * Flags for overlay windows built by getImageView when no FrameLayout or LinearLayout is
     * given: the window takes no focus, lets touches outside it pass through, lays out over the
     * whole screen including decor areas, and keeps the status bar translucent.
     */
    public static int windowManagerFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

    /**
     * Returns the shorter screen side in dp, so the value does not depend on orientation; e.g.
     * 1080x2340 px at density 3 gives 1080 / 3 + 0.5 = 360.5, truncated to 360.
     */
    public static int getDisplayBannerWidth(Activity context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        if (outMetrics.widthPixels > outMetrics.heightPixels)
            return px2dip(context, outMetrics.heightPixels);
        else
            return px2dip(context, outMetrics.widthPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel; e.g. 12 dp at
     * density 2.75 is 33.0 + 0.5, cast to 33.
     */
    public static int dip2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding; e.g. 1081 px at density 3 is 360.33 + 0.5, cast to
     * 360.
     */
    public static int px2dip(Activity context, int pxVal) {
        return (int) (pxVal / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width follows the current orientation, unlike getDisplayBannerWidth, which takes the shorter
     * side.
     */
    public static int getDisplayDips(Activity context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return px2dip(context, width);
    }

    /**
     * Loads an asset image into a new ImageView and sizes it in raw pixels, unlike the Drawable
     * overload, which converts dp. groupObj only selects the params type, and margin must hold
     * left, top, right and bottom. A failed asset read leaves the view empty but still returned.
     */
    public static ImageView getImageView(Context context, String imgPath, int width, int height, int gravity, int[] margin, Object groupObj) {
        ImageView imgView = new ImageView(context);
        //显示图片
        try (InputStream img_is = context.getAssets().open(imgPath)) {
            imgView.setImageBitmap(BitmapFactory.decodeStream(img_is));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (groupObj instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            if (gravity != 888) params.gravity = gravity;
            params.setMargins(margin[0], margin[1], margin[2], margin[3]);
            imgView.setBackgroundColor(Color.TRANSPARENT);
            imgView.setLayoutParams(params);
        } else if (groupObj instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            if (gravity != 888) params.gravity = gravity;
            params.setMargins(margin[0], margin[1], margin[2], margin[3]);
            imgView.setBackgroundColor(Color.TRANSPARENT);
            imgView.setLayoutParams(params);
        } else {
            // Any other groupObj, including null, gets window params with the overlay flags;
            // margin is not applied in this branch.
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, windowManagerFlags);
            if (gravity != 888) wmParams.gravity = gravity;
            wmParams.width = width;
            wmParams.height = height;
            imgView.setBackgroundColor(Color.TRANSPARENT);
            imgView.setLayoutParams(wmParams);
        }
        return imgView;
    }

    /**
     * width and height are in dp here and are converted only when positive, so MATCH_PARENT and
     * WRAP_CONTENT pass through. A null groupObj selects FrameLayout params, and anything else
     * selects LinearLayout params.
     */
    public static ImageView getImageView(Context context, Drawable img, int width, int height, int gravity, int[] margin, Object groupObj) {
        ImageView imgView = new ImageView(context);
        //显示图片
        imgView.setImageDrawable(img);
        // e.g. 100 at density 2 becomes 200, while MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // negative and stay as they are.
        if (width > 0) width = dip2px(context, width);
        if (height > 0) height = dip2px(context, height);
        if (groupObj == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            if (gravity != 888) params.gravity = gravity;
            params.setMargins(margin[0], margin[1], margin[2], margin[3]);
            imgView.setBackgroundColor(Color.TRANSPARENT);
            imgView.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            if (gravity != 888) params.gravity = gravity;
            params.setMargins(margin[0], margin[1], margin[2], margin[3]);
            imgView.setBackgroundColor(Color.TRANSPARENT);
            imgView.setLayoutParams(params);
        }
        return imgView;
    }

    /**
     * Adds a full-width, bottom-centered window holding the text in a FrameLayout, then hides the
     * TextView, so the window exists but shows nothing until the caller calls setVisibility. The
     * window stays added after return.
     */
    public static TextView getRightVersionTextView(Context mContext) {
        FrameLayout mLayout = new FrameLayout(mContext);
        mLayout.removeAllViews();
        FrameLayout.LayoutParams mLayoutParams1;
        // 设置页面居中
        mLayoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // 获取WindowManager
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView textView = new TextView(mContext);
        textView.setText("软件著作权人：示例软件工作室 软著登记号：2016SR339393 出版单位：示例出版社 \n审批文号：新广出审[2017]2163号 ISBN：ISBN 978-7-7979-5474-7 备案文号：文网游备字[2017]M-CSG 0960号");
        textView.setGravity(Gravity.CENTER);
        // The size is converted to pixels here and set in pixel units, so the text measures 12 dp
        // at any density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(mContext, 12));
        mLayout.addView(textView, mLayoutParams1);
        mWindowManager.addView(mLayout, wmParams);
        textView.setVisibility(View.GONE);
        return textView;
    }

    public static ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Inflates the layout named christmas_loading_screen, finds its background image and progress
     * bar by id name, and returns them unattached; calling show on the holder puts it on screen.
     */
    public static LoadingViewHolder createCoinShop(Activity activity, String path, boolean onlyShowImage) {
        final LoadingViewHolder holder = new LoadingViewHolder(activity);
        // Passing the decor view as parent with attachToRoot false gives the root layout params
        // suited to the decor view without adding it.
        holder.root = (ViewGroup) LayoutInflater.from(activity).inflate(getLayoutResourceId(activity, "christmas_loading_screen"), getDecorView(activity), false);
        holder.bg = holder.root.findViewById(getIdResourceId(activity, "christmas_loading_screen_bg"));
        holder.progressBar = holder.root.findViewById(getIdResourceId(activity, "christmas_loading_screen_progress"));
        // When only the image is wanted, the progress bar keeps whatever visibility the layout
        // declares.
        if (!onlyShowImage) {
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // If the asset cannot be decoded, the background keeps the layout's own image.
        Bitmap img = getBitMapFromAssets(activity, path);
        if (img != null) {
            holder.bg.setImageBitmap(img);
        }
        return holder;
    }

    /**
     * Resolves a resource by name at runtime in the app's own package; getIdentifier returns 0
     * when no such resource exists, and the sibling lookups below behave the same way.
     */
    public static int getLayoutResourceId(Context ctx, String xml) {
        return ctx.getResources().getIdentifier(xml, "layout", ctx.getPackageName());
    }

    public static int getStyleResourceId(Context ctx, String xml) {
        return ctx.getResources().getIdentifier(xml, "style", ctx.getPackageName());
    }

    public static int getStringResourceId(Context ctx, String xml) {
        return ctx.getResources().getIdentifier(xml, "string", ctx.getPackageName());
    }

    public static int getIdResourceId(Context ctx, String xml) {
        return ctx.getResources().getIdentifier(xml, "id", ctx.getPackageName());
    }

    /**
     * Returns null when the asset cannot be opened. The opened stream is closed after decoding.
     */
    public static Bitmap getBitMapFromAssets(Activity context, String path) {
        try (InputStream bitmap_is = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(bitmap_is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the decoded bitmap in a drawable, or returns null when the asset cannot be opened.
     */
    public static BitmapDrawable getBitMapDrawableFromAssets(Activity context, String path) {
        Bitmap img = getBitMapFromAssets(context, path);
        if (img != null) return new BitmapDrawable(img);
        return null;
    }

    /**
     * Returns the shorter side of the default display in pixels, while getDisplayBannerWidth
     * returns it in dp.
     */
    public static int getBannerWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x > size.y ? size.y : size.x;
    }

    /**
     * From API 28, lets the window draw into display cutouts on the short edges and hides the
     * status bar with the fullscreen flag; on older versions the window is left unchanged.
     */
    public static void renoBlackPart(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * A square display counts as portrait, since width must exceed height.
     */
    public static boolean isLandscape(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x > size.y;
    }

    /**
     * Holds the views of an inflated loading screen and the activity whose decor view shows it;
     * createCoinShop fills the public fields before show, hide or progress is used.
     */
    public static class LoadingViewHolder {
        public ViewGroup root;
        public ProgressBar progressBar;
        public ImageView bg;
        private Activity mActivity;

        public LoadingViewHolder(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * Adds root to the decor view; a second show without hide fails, since a view that already
         * has a parent cannot be added again.
         */
        public void show() {
            getDecorView(mActivity).addView(root);
        }

        public void hide() {
            getDecorView(mActivity).removeView(root);
        }

        /**
         * Sets the bar's value directly; the range is whatever maximum the layout gives the bar.
         */
        public void progress(int pro) {
            progressBar.setProgress(pro);
        }
    }
}
