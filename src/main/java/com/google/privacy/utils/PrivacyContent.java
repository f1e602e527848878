/*
 * Shows a privacy policy and a user agreement, and gates entry on a consent checkbox. Clicks are
 * routed by the resource entry name of the tapped view. Each document is shown either as a text
 * dialog built from string resources or as a web page inside a dialog. A boolean meta-data flag in
 * the app manifest decides which. Continuing needs the checkbox to be ticked: a ticked box records
 * consent in preferences and removes the privacy view, while an unticked box shows a highlight
 * guide and a toast.
 */
package com.google.privacy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.velmevan.vivosdk.utilslib.utils.LayoutUtil;
import com.velmevan.vivosdk.utilslib.utils.PreferenceUtils;
import com.velmevan.vivosdk.utilslib.utils.ViewUtils;

// Handles the privacy policy and user agreement screens: click routing and the choice
// between showing them in a dialog or as web content.
public class PrivacyContent implements View.OnClickListener{
    /**
     * Both constructors cast this context to Activity, so passing any other Context throws
     * ClassCastException.
     */
    public Context mContext;//获取context
    public Activity activity;  //当前活动
    /**
     * These view fields are set only by the six-argument constructor, and runGameAct reads them
     * without checks.
     */
    private LayoutInflater mInflater;
    private FrameLayout mRootView;
    private View mPrivacyView;
    private CheckBox mBox;
    private String msg;
    private String TAG = "PrivacyContent_xyz";


    /**
     * Leaves the view fields null, so an instance built this way suits only the document-showing
     * methods, not the checkbox path.
     */
    public PrivacyContent(Context context) {
        mContext = context;
        activity = (Activity) mContext;
        // Hands the context to ViewUtils, whose dialog and resource-name helpers this class calls
        // later.
        ViewUtils.onCreate(context);
    }
    public PrivacyContent(Context context,LayoutInflater mInflater, FrameLayout mRootView, View mPrivacyView, CheckBox mBox,String msg) {
        this.mContext = context;
        this.activity = (Activity) mContext;
        this.mInflater = mInflater;
        this.mRootView = mRootView;
        this.msg = msg;
        this.mBox = mBox;
        this.mPrivacyView = mPrivacyView;
        ViewUtils.onCreate(context);
    }

    //实现OnClickListener接口并重写onclick方法
    @Override
    public void onClick(View view) {
        // Matching by entry name means the layout ids only have to carry these names. A view with
        // no id makes getResourceEntryName throw Resources.NotFoundException.
        String id_name = mContext.getResources().getResourceEntryName(view.getId());
        if(id_name.equals("mob_splash_jump")){
            show_yinsizhengcce();
        }
        if(id_name.equals("mob_splash_pass")){
            runGameAct();//回到播放游戏
        }
        if(id_name.equals("mob_disagree")){
            // Button labels and listeners pair by index: the first exits, the second tries
            // runGameAct again, which still requires the checkbox.
            ViewUtils.show_dialog("提示", "您确定要拒绝吗? 拒绝后无法进入游戏!",
                    new String[]{"退出游戏", "同意"},
                    new DialogInterface.OnClickListener[]{
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Ends the whole process, not just this activity.
                                    System.exit(0);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    runGameAct();//执行游戏
                                }
                            }});
        }
        if(id_name.equals("mob_splash_protocol")){
            show_yonghuxieyi();
        }
    }
    /**
     * The flag picks the route: true shows the resource-text dialog, and false, including on any
     * lookup error, loads the web page.
     */
    public void show_yinsizhengcce(){
        if(get_need_show_dialog_yinsizhengce()){
            show_yinsizhengce_with_dialog();
        }else{
            showPrivWebContent("https://www.privacy-host.example/yszc.html");
        }
    }
    /**
     * Bundle.getBoolean returns false when the key is absent or not a boolean. If the app has no
     * meta-data at all, metaData is null and the resulting NullPointerException is caught below,
     * so the result is also false.
     */
    private boolean get_need_show_dialog_yinsizhengce(){
        try {
            PackageItemInfo pkgitem = mContext.getPackageManager().getApplicationInfo( mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = pkgitem.metaData;

            boolean need_show_dialog_yinsizhengce = bundle.getBoolean("need_show_dialog_yinsizhengce");

            Log.d(TAG," need_show_dialog_yinsizhengce == "+need_show_dialog_yinsizhengce);
            return  need_show_dialog_yinsizhengce;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG," get_need_show_dialog_yinsizhengce error == "+ex.toString());
            return  false;
        }
    }
    /**
     * Reads the same flag as the privacy policy, so both documents always take the same route.
     */
    public void show_yonghuxieyi(){
        if(get_need_show_dialog_yinsizhengce()){
            show_yonghuxieyi_with_dialog();
        }else{
            showPrivWebContent("https://www.privacy-host.example/yhxy.html");
        }
    }

    public void show_yinsizhengce_with_dialog(){
        // The string resource is found by name at runtime, so a missing yinsizhengce_content entry
        // fails here rather than at build time.
        ViewUtils.show_dialog("隐私政策", mContext.getString(ViewUtils.getResourceId("string", "yinsizhengce_content")), new String[]{"我知道了"});
    }

    public void show_yonghuxieyi_with_dialog(){
        ViewUtils.show_dialog("用户协议", mContext.getString(ViewUtils.getResourceId("string", "yonghuxieyi_content")), new String[]{"我知道了"});
    }

    /**
     * A ticked box stores isPrivacy = true in the utils_config preferences and removes the privacy
     * view, then returns. An unticked box leaves the view in place and points the user at the
     * checkbox.
     */
    private void runGameAct() {

        Log.i(TAG, "runGameAct~~~");
        if(mBox.isChecked()) {
            Log.i(TAG, "runGameAct~~~ this.mBox.isChecked() : " + this.mBox.isChecked());
            PreferenceUtils.setBoolean(this.mContext, "isPrivacy", true, "utils_config");
            this.mRootView.removeView(this.mPrivacyView);
            return;
        }

        mInflater.inflate(ViewUtils.getResourceId("layout", "mob_avoice_guidance"), null);
        // The highlight target is looked up inside mPrivacyView, so that layout must contain a
        // view named mob_avoice_highlight.
        final View highlightV = mPrivacyView.findViewById(ViewUtils.getResourceId("id", "mob_avoice_highlight"));

        // alwaysShow(true) lets the guide appear on every unticked attempt, not just the first
        // under the avoice label. The page's layout supplies the kown view that is passed
        // alongside it.
        NewbieGuide.with(activity) //传入activity
                .setLabel("avoice") //设置引导层标示区分多个引导层
                .alwaysShow(true)
                .anchor(mPrivacyView)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        //引导层显示
                    }

                    @Override
                    public void onRemoved(Controller controller) {

                        //引导层消失
                    }
                })
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(ViewUtils.getResourceId("layout", "mob_avoice_guidance"), ViewUtils.getResourceId("id", "kown"))
                        .addHighLight(highlightV, HighLight.Shape.RECTANGLE, 5)
                )

                .show();//显示引导层
        // The toast is shown together with the guide overlay, repeating the instruction to tick
        // the box.
        Toast.makeText(this.mContext, "请阅读并勾选隐私协议", Toast.LENGTH_LONG).show();
    }

    /**
     * Builds a themed Dialog around the priv_alert_web layout, loads the given URL into its
     * WebView, and closes only through the sure view's click listener.
     */
    public void showPrivWebContent(String contentUrl){

        // Style, layout and id resources are all resolved by name through LayoutUtil, so the
        // layout must define views named priv_web and sure.
        final Dialog dialog = new Dialog(activity, LayoutUtil.getStyleResourceId(activity, "CustomerTheme"));
        View v = activity.getLayoutInflater().inflate(LayoutUtil.getLayoutResourceId(activity, "priv_alert_web"), null);
        WebView webView = v.findViewById(LayoutUtil.getIdResourceId(activity, "priv_web"));
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
        set.setDomStorageEnabled(true); // 开启DOM storage API 功能
        set.setDatabaseEnabled(true);   //开启database storage API功能
        //设置自适应屏幕，两者合用
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);

        // setMixedContentMode exists only from Lollipop, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // With this mode, http sub-resources still load inside an https page.
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.loadUrl(contentUrl);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                Log.w("WEBVIEW", "shouldOverrideUrlLoading: " + url);
                Log.w("WEBVIEW", "shouldOverrideUrlLoading uri.getScheme() : " + uri.getScheme());
                if("http".equals(uri.getScheme()) && "https".equals(uri.getScheme()))
                {
                    view.loadUrl(url);
                    return true;
                }
                // Returning false lets the WebView load the clicked link itself, inside this same
                // dialog.
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 拒绝无效证书
                Log.w("WEBVIEW", "onReceivedSslError: ");
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.w("WEBVIEW", "onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.w("WEBVIEW", "onPageFinished: " + url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            // The page's alert text is shown as a native dialog with a single button that only
            // closes it.
            @Override
            public boolean onJsAlert(WebView view,
                                     String url,
                                     String message,
                                     final 	JsResult result) {
                //覆写alert函数,以原生对话框显示
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                b.setMessage(message).setPositiveButton("同意", null);
                b.setCancelable(false);
                b.create().show();
                // Confirming right away lets the page's script resume without waiting for the user
                // to tap. Returning true tells the WebView the alert was handled, so it shows no
                // alert of its own.
                result.confirm();
                return true;
            }
        });

        TextView ok = v.findViewById(LayoutUtil.getIdResourceId(activity, "sure"));

        ok.setOnClickListener(new View.OnClickListener(  ) {
            @Override
            public void onClick(View v) {
                // This is the only close action set up here.
                dialog.dismiss();
            }
        } );

        // The content view is set before show() so the dialog opens with the web layout already in
        // place.
        dialog.setContentView(v);

        dialog.show();
    }

}
