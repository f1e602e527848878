/*
 * Static helpers that build Android views, layout parameters and dialogs in code, convert dp to
 * pixels, read screen size and orientation, and show toasts, a full-screen image dialog and a
 * privacy consent prompt. The static mContext field is shared state. Most builders overwrite it
 * with their context argument. post_show_toast, the resource-id lookups, getFrameLayoutParams and
 * get_show_dialog only read it, so a setter such as onCreate or another context-taking method must
 * run first. View builders take sizes and margins in dp, convert positive sizes with dip2px and
 * pass zero or negative sizes through. The dialog helpers all go through get_show_dialog, which
 * maps up to three labels onto the positive, negative and neutral buttons.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class ViewUtils {
	private static final String TAG = "ViewUtils_xyz";
	/**
	 * Last context handed to any setter in this class; it is replaced on each such call, so
	 * readers use whichever context was set most recently.
	 */
	public static Context mContext;
	/**
	 * Holds only the most recent dialog from show_diy_dialog; a second call replaces it, and
	 * close_diy_dialog can then reach only the newer one.
	 */
	private static AlertDialog diy_dialog;

	public static void onCreate(Context context){
		mContext = context;
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that runs this static
	 * initializer, so toasts appear on that thread whichever thread calls post_show_toast.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == SHOW_TOAST){
				Toast.makeText(ViewUtils.mContext,(CharSequence) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};

	private static final int SHOW_TOAST = 0;

	/**
	 * Lets any thread queue a long toast; the text is read from mContext when the message is
	 * handled, so mContext must be set by then.
	 */
	public static void post_show_toast(String msg) {
		Message message = mHandler.obtainMessage();
		message.what = SHOW_TOAST;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	/**
	 * The dialog cannot be dismissed with back or an outside touch; if creating or showing it
	 * throws, for example with an unusable context, the error is logged and null is returned.
	 */
	public static ProgressDialog show_progress_dialog(Context context,String msg){
		try{

	        ProgressDialog pd =new ProgressDialog(context);
	        pd.setMessage(msg);
	        pd.setCancelable(false);
	        pd.show();
	        return pd;
    	}catch (Exception e){
	        MainUtils.showExceptionLog(TAG, e);
    	}
		return null;
	}

	/**
	 * Reuses show_progress_dialog and only switches cancelation back on, so a null from a failed
	 * show passes straight through.
	 */
	public static ProgressDialog show_progress_dialog_can_cancel(Context context,String msg){
	    ProgressDialog dialog = show_progress_dialog(context, msg);
	    if(dialog != null) {
	        dialog.setCancelable(true);
	    }
	    return dialog;
    }

	/**
	 * Each listener slot is null, so every button just closes the dialog.
	 */
	public static void show_dialog(String title,String msg,String[] buttons){
	    DialogInterface.OnClickListener[] listeners = get_dialog_btn_listener();
	    show_dialog(title, msg, buttons, listeners);
    }

	/**
	 * Only on Android 9 (API 28) and later, where cutout modes exist; on older systems the window
	 * is left unchanged.
	 */
	public static void renoBlackPart(Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            //将内容区域扩展到刘海(凹槽)区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }

	/**
	 * The dialog fills the window with the background asset stretched, plus a 100x50 dp close
	 * image centred at the bottom with a 10 dp bottom margin. mContext is taken from the argument.
	 */
	public static void show_diy_dialog(Context context, String bk_path, String close_path){
	    mContext = context;

        // The dialog is built from mContext, which the line above has just set to the caller's
        // context.
        diy_dialog = new AlertDialog.Builder(mContext).create();
        Window dialogWindow = diy_dialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // show() runs before setContentView so the AlertDialog has already installed its own
        // layout; the frame set further down then replaces it.
        diy_dialog.show();
        InputStream bkIs = FileUtils.getAssetsFileInputStream(mContext, bk_path);
        ImageView bk_imageView = getImageView(mContext, bkIs, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,  Gravity.CENTER, new int[]{0,0,0,0}, null);
        bk_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        InputStream closeIs = FileUtils.getAssetsFileInputStream(mContext, close_path);
        // Width 100 and height 50 are dp and become pixels in getImageView; the margins array is
        // left, top, right, bottom, so only the bottom gets 10 dp.
        ImageView close_imageView = getImageView(mContext,  closeIs, 100, 50,  Gravity.BOTTOM | Gravity.CENTER, new int[]{0,0,0,10}, null);
        // The streams can be closed once getImageView returns, because the drawables have already
        // been decoded from them.
        try {
            if (bkIs != null) bkIs.close();
            if (closeIs != null) closeIs.close();
        } catch (IOException e) {
            MainUtils.showExceptionLog(TAG, e);
        }
        // Captured as a final local so the click dismisses the dialog built in this call, even if
        // a later call has replaced diy_dialog.
        final AlertDialog this_dialog = diy_dialog;
        close_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                this_dialog.dismiss();
            }
        });


        FrameLayout frameLayout = new FrameLayout(mContext);

        // Added in this order so the close image is drawn above the background.
        frameLayout.addView(bk_imageView);
        frameLayout.addView(close_imageView);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        diy_dialog.setContentView(frameLayout, layoutParams);
        // The window is set to full size after the content is attached, so the black background
        // covers the whole screen.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

	/**
	 * The field is not cleared after dismissing, so later calls dismiss the same dialog again
	 * until show_diy_dialog replaces it.
	 */
	public static void close_diy_dialog(){
	    if(diy_dialog != null){
	        diy_dialog.dismiss();
        }
    }

	public static void show_private_authority(final Context context){
	    mContext = context;

	    // The consent flag lives in the "utils_config" preferences; once stored as true the prompt
	    // is never shown again.
	    boolean is_agree = PreferenceUtils.getBoolean(context, "AGREE_PRIVATE_AUTHORITY", false, "utils_config");
	    if(is_agree) return;

	    String title = "隐私政策";
        String msg = "请您同意我们的隐私政策!";
        String[] buttons = {"同意","查看隐私政策","不同意"};

        DialogInterface.OnClickListener agree = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only this button stores consent; the dialog closes after any button because
                // get_show_dialog makes it non-cancelable but each press still dismisses it.
                PreferenceUtils.setBoolean(context, "AGREE_PRIVATE_AUTHORITY",true, "utils_config");
            }
        };
        DialogInterface.OnClickListener view_policy = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is still false at this point, so a fresh consent dialog is shown before
                // the browser opens, and the user returns to the prompt.
                show_private_authority(context);
                open_url(context, "https://privacy.example/policy");
            }
        };
        DialogInterface.OnClickListener disagree = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Refusing ends the whole process with status 0.
                System.exit(0);   //返回值为0代表正常退出
            }
        };

        // Order matters: the labels and listeners pair by index, becoming the positive, negative
        // and neutral buttons in get_show_dialog.
        ViewUtils.show_dialog(title, msg, buttons, new DialogInterface.OnClickListener[]{agree, view_policy, disagree});
    }

    /**
     * All slots are null, so each button only dismisses the dialog. The array has three slots,
     * one for each button get_show_dialog sets.
     */
    public static DialogInterface.OnClickListener[] get_dialog_btn_listener(){
        return new DialogInterface.OnClickListener[3];
    }


    /*
     * 跳转网页
     */
    public static void open_url(Context context, String url){
        // 1.跳转到浏览器显示内容
        // 1.1创建Intent对象
        Intent intent = new Intent();
        // 1.2设置动作
        intent.setAction(Intent.ACTION_VIEW);
        // 1.3设置要跳转网页地址
        Uri uri = Uri.parse(url);
        // Uri.parse does not check the string; if no installed app can handle the intent,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        intent.setData(uri);
        // 1.4跳转到浏览器
        context.startActivity(intent);
    }


    /**
     * Values come from the resource display metrics, so they follow the current orientation: width
     * and height swap when the device rotates.
     */
    public static int get_phone_width_or_height(Context context, boolean width){
        mContext = context;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int phone_width = dm.widthPixels;
        int phone_height = dm.heightPixels;
        Log.d(TAG, "phone_width : " + phone_width);
        Log.d(TAG, "phone_heigh : " + phone_height);
        return width?phone_width:phone_height;
    }


    //    竖屏显示时，取小值
    public static int getPortraitPhoneWidth(Context context){
        mContext = context;
        // Taking the smaller side gives the same width in both orientations; for example 2340 by
        // 1080 in landscape returns 1080.
        int width = get_phone_width_or_height(context, true);
        int height = get_phone_width_or_height(mContext, false);
        return height<width?height:width;
    }

    //    竖屏显示时，取大值
    public static int getPhoneHeight(Context context){
        mContext = context;
        // Asks the window manager's default display instead of resource metrics; the larger side
        // is returned so the result is the portrait height whatever the current rotation.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return height<width?width:height;
    }

    //竖屏显示时，取小值
    public static int getPhoneWidth(Context context){
        mContext = context;
        // Same display query as getPhoneHeight, but keeps the smaller side.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return height<width?height:width;
    }

    /**
     * Looks the name up in the layout resources of the package that owns mContext; getIdentifier
     * returns 0 when no such resource exists.
     */
    public static int getLayoutResourceId(String name) {
        return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
    }

    /**
     * Same lookup for view ids, also 0 when not found.
     */
    public static int getIdResourceId(String name) {
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    /**
     * General form of the two lookups above, with the resource type given by the caller, for
     * example "drawable" or "string".
     */
    public static int getResourceId(String defType, String name) {
        return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
    }

    /**
     * Drawable.createFromStream returns null when the stream cannot be decoded as an image; the
     * caller keeps ownership of the stream and closes it.
     */
    public static Drawable getImageDrawable(InputStream in){
        return Drawable.createFromStream(in, null);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel; for
        // example 10 dp at density 2.75 gives 27.5 + 0.5 = 28, so 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px, rounded the same way. For example, 28 px at density 2.75 gives
     * 28 / 2.75 + 0.5 = 10.68, so 10 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //    dimens 转成 像素点
    private static int[] dimentionDip2Pix(Context context, int[] dips){
        mContext = context;
        // The array is cloned so the caller's dp values stay untouched; margins must be non-null,
        // and the builders below read four entries from it.
        dips = dips.clone();
        for (int i = 0; i < dips.length; i++) {
            dips[i] = ViewUtils.dip2px(mContext, dips[i]);
        }
        return dips;
    }

    /**
     * Decodes the stream into a drawable and delegates, so a stream that cannot be decoded yields
     * an ImageView with no image.
     */
    public static ImageView getImageView(Context context, InputStream in, int width, int height, int gravity, int[] margins, Object isLineaLayout_or_isFrame){
        mContext = context;
        return getImageView(context, getImageDrawable(in), width, height, gravity, margins, isLineaLayout_or_isFrame);
    }

    /**
     * A null second-to-last argument produces FrameLayout params and any non-null value produces
     * LinearLayout params; the value itself is not used otherwise.
     */
    public static ImageView getImageView(Context context, Drawable drawable, int width, int height, int gravity, int[] margins, Object isLineaLayout_or_isFrame){
        mContext = context;
        ImageView imageView = new ImageView(mContext);
        FrameLayout.LayoutParams layoutParams;
        int[] _margins = dimentionDip2Pix(mContext, margins);//将dip转换成dimen单位
        if(drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        // Only positive sizes are treated as dp, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0
        // keep their meaning.
        width = width > 0 ? ViewUtils.dip2px(mContext, width):width;
        height = height > 0?ViewUtils.dip2px(mContext, height):height;
        if(isLineaLayout_or_isFrame == null) {
            layoutParams = new FrameLayout.LayoutParams(width, height);
            // Passing 888 as gravity leaves the params at their default gravity.
            if(gravity != 888)layoutParams.gravity = gravity;
            layoutParams.setMargins(_margins[0], _margins[1], _margins[2], _margins[3]);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams2;
            layoutParams2 = new LinearLayout.LayoutParams(width, height);
            if(gravity != 888)layoutParams2.gravity = gravity;
            layoutParams2.setMargins(_margins[0], _margins[1], _margins[2], _margins[3]);
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setLayoutParams(layoutParams2);
        }
        return imageView;
    }

    /**
     * Takes the same size, gravity, margin and params-type rules as getImageView, and adds a
     * background color.
     */
    public static FrameLayout getFrameLayout(Context context, int width, int height, int gravity, int[] margins, int background, Object isLineaLayout_or_isFrame){
        mContext = context;
        FrameLayout.LayoutParams frameLayout_params;
        LinearLayout.LayoutParams linearLayout_params;

        int[] _margins = dimentionDip2Pix(mContext, margins);//将dip转换成dimen单位
        FrameLayout frameLayout = new FrameLayout(mContext);
        width = width > 0 ? ViewUtils.dip2px(mContext, width):width;
        height = height > 0?ViewUtils.dip2px(mContext, height):height;
        if(isLineaLayout_or_isFrame == null) {
            frameLayout_params = new FrameLayout.LayoutParams(width, height);
            if(gravity != 888)frameLayout_params.gravity = gravity;
            frameLayout_params.setMargins(_margins[0], _margins[1], _margins[2], _margins[3]);
            frameLayout.setLayoutParams(frameLayout_params);
        }else{
            linearLayout_params = new LinearLayout.LayoutParams(width, height);
            if(gravity != 888)linearLayout_params.gravity = gravity;
            linearLayout_params.setMargins(_margins[0], _margins[1], _margins[2], _margins[3]);
            frameLayout.setLayoutParams(linearLayout_params);
        }
        frameLayout.setBackgroundColor(background);
        return frameLayout;
    }

    /**
     * Reads mContext rather than taking a context, so it fails if no setter has run yet.
     */
    public static FrameLayout.LayoutParams getFrameLayoutParams(int width,int height,int gravity,int[]margins){
        FrameLayout.LayoutParams frameLayout_params;

        width = width > 0 ? ViewUtils.dip2px(mContext, width):width;
        height = height > 0?ViewUtils.dip2px(mContext, height):height;
        int[] _margins = dimentionDip2Pix(mContext, margins);//将dip转换成dimen单位
        frameLayout_params = new FrameLayout.LayoutParams(width, height);
        if(gravity != 888)frameLayout_params.gravity = gravity;
        frameLayout_params.setMargins(_margins[0], _margins[1], _margins[2], _margins[3]);

        return frameLayout_params;
    }

    public static TextView getTextView(Context context, String txt, int text_color, int text_size, int gravity){
        mContext = context;
        // Uses zero margins, WRAP_CONTENT for both sides, and the non-null value 1 so the view
        // gets LinearLayout params.
        return getTextView(context, txt, text_color, text_size, gravity, new int[]{0,0,0,0}, 1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Unlike the image and frame builders, gravity here positions the text inside the view and is
     * always applied; the layout params get no gravity.
     */
    public static TextView getTextView(Context context, String txt, int text_color, int text_size, int gravity, int[] margins, Object isLineaLayout_or_isLParams, int width, int height){
        mContext = context;
        int[] _margins = dimentionDip2Pix(mContext, margins);//将dip转换成dimen单位
        TextView textView = new TextView(mContext);
        textView.setText(txt);
        // -1 means keep the default color, and since -1 is also opaque white as an int, white
        // cannot be chosen through this argument.
        if(text_color != -1) {
            textView.setTextColor(text_color);
        }
        // The single-argument setTextSize interprets the number as sp, not pixels or dp.
        textView.setTextSize(text_size);
        textView.setGravity(gravity);
        width = width > 0 ? ViewUtils.dip2px(mContext, width):width;
        height = height > 0?ViewUtils.dip2px(mContext, height):height;
        if(isLineaLayout_or_isLParams == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.setMargins(_margins[0], _margins[1], _margins[2], _margins[3]);//textview输入值
            textView.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, height);
            layoutParams2.setMargins(_margins[0], _margins[1], _margins[2], _margins[3]);//textview输入值
            textView.setLayoutParams(layoutParams2);
        }
        return textView;
    }

    /**
     * Same rules as the full getTextView, producing a Button.
     */
    public static Button getButtonView(Context context, String txt, int text_color, int text_size, int gravity, int[] margins, Object isLineaLayout_or_isLParams, int width, int height){
        mContext = context;
        int[] _margins = dimentionDip2Pix(mContext, margins);//将dip转换成dimen单位
        Button button = new Button(mContext);
        button.setText(txt);
        if(text_color != -1) {
            button.setTextColor(text_color);
        }
        button.setTextSize(text_size);
        button.setGravity(gravity);
        width = width > 0 ? ViewUtils.dip2px(mContext, width):width;
        height = height > 0?ViewUtils.dip2px(mContext, height):height;
        if(isLineaLayout_or_isLParams == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.setMargins(_margins[0], _margins[1], _margins[2], _margins[3]);
            button.setLayoutParams(layoutParams);
        }else{
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, height);
            layoutParams2.setMargins(_margins[0], _margins[1], _margins[2], _margins[3]);
            button.setLayoutParams(layoutParams2);
        }
        return button;
    }

    /**
     * The dialog is built on mContext, so that context must be able to host a window, such as an
     * Activity.
     */
    public static AlertDialog get_show_dialog(String title, String msg, String[] buttons, DialogInterface.OnClickListener[] o_clicks){
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            if(title != null) {
                builder.setTitle(title);
            }
            builder.setMessage(msg);
            // With cancelation off, back and outside touches do nothing, and a button must be
            // pressed.
            builder.setCancelable(false);

            // Labels map by index to positive, negative and neutral; o_clicks needs at least as
            // many entries as labels used, and a null listener just closes the dialog.
            if(buttons.length > 0) {
                builder.setPositiveButton(buttons[0], o_clicks[0]);
            }
            if(buttons.length > 1) {
                builder.setNegativeButton(buttons[1], o_clicks[1]);
            }
            if(buttons.length > 2) {
                builder.setNeutralButton(buttons[2], o_clicks[2]);
            }
            AlertDialog dlg = builder.create();
            dlg.show();
            return dlg;
        }catch (Exception e){
            e.printStackTrace();
            MainUtils.showExceptionLog(TAG, e);
            return null;
        }
    }
    public static void show_dialog(String title, String msg, String[] buttons, DialogInterface.OnClickListener[] o_clicks){
        // A null result from get_show_dialog is only logged, not thrown.
        AlertDialog alertDialog = get_show_dialog(title, msg, buttons, o_clicks);
        if(alertDialog != null)alertDialog.show();
        else MainUtils.show_log(TAG, "展示 dialog 出错....");
    }

    //获取屏幕方向是否是land
    public static boolean get_orientation_is_land(Activity activity){
        // Only an explicit landscape value counts, so portrait and undefined orientations both
        // return false.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
