package com.google.privacy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

// Handles the privacy policy and user agreement screens: click routing and the choice
// between showing them in a dialog or as web content.
public class PrivacyContent implements View.OnClickListener{
    public Context mContext;//获取context
    public Activity activity;  //当前活动
    private LayoutInflater mInflater;
    private FrameLayout mRootView;
    private View mPrivacyView;
    private CheckBox mBox;
    private String msg;
    private String TAG = "PrivacyContent_xyz";


    public PrivacyContent(Context context) {
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) mContext;
        ViewUtils.init(context);
    }
    public PrivacyContent(Context context,LayoutInflater mInflater, FrameLayout mRootView, View mPrivacyView, CheckBox mBox,String msg) {
        this.mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) mContext;
        this.mInflater = mInflater;
        this.mRootView = mRootView;
        this.msg = msg;
        this.mBox = mBox;
        this.mPrivacyView = mPrivacyView;
        ViewUtils.init(context);
    }

    //实现OnClickListener接口并重写onclick方法
    @Override
    public void onClick(View view) {
        // Every view given this listener needs a resource id; getResourceEntryName throws
        // Resources.NotFoundException for a view without one.
        String id_name = mContext.getResources().getResourceEntryName(view.getId());
        if(id_name.equals("mob_splash_jump")){
            show_yinsizhengcce();
        }
        if(id_name.equals("mob_splash_pass")){
            runGameAct();//回到播放游戏
        }
        if(id_name.equals("mob_disagree")){
            // Declining only asks for confirmation: the first button ends the process, the second
            // carries on as if the user had agreed.
            ViewUtils.show_dialog("提示", "您确定要拒绝吗? 拒绝后无法进入游戏!",
                    new String[]{"退出游戏", "同意"},
                    new DialogInterface.OnClickListener[]{
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Exits the whole process without calling finish() on any
                                    // Activity.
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
    public void show_yinsizhengcce(){
        if(get_need_show_dialog_yinsizhengce()){
            show_yinsizhengce_with_dialog();
        }else{
            showPrivWebContent("https://www.privacy-host.example/yszc.html");
        }
    }
    /**
     * Reads a boolean from the application's manifest meta-data. A missing key gives false, and
     * missing meta-data makes the bundle null, so the NullPointerException is caught and false is
     * returned. Any failure therefore falls back to the web page.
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
    public void show_yonghuxieyi(){
        // The user agreement uses the same privacy-policy flag, so one meta-data entry decides
        // whether both screens show as a dialog or as web content.
        if(get_need_show_dialog_yinsizhengce()){
            show_yonghuxieyi_with_dialog();
        }else{
            showPrivWebContent("https://www.privacy-host.example/yhxy.html");
        }
    }

}
