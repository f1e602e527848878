/*
 * Sets up the Umeng push and remote-config services and copies remote-config values into the
 * static tuning fields of Parms. onAppCreate must run first: it stores the context that
 * init_remote_confit reads, registers the device for push and installs messageHandler. onCreate
 * then marks the app start, activates any fetched config and calls get_remote_config, which parses
 * each key with its current Parms value as the default. Automatic updates are off, so a newly
 * fetched config is activated in onFetchComplete, and it reaches Parms only when onCreate runs
 * again.
 */
package com.velmevan.vivosdk.utilslib.umeng;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.velmevan.vivosdk.utilslib.utils.Parms;
import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

public class UpushApi {
    private static final String TAG = "UpushApi_xyz";
    /**
     * Shared by every method; the latest onAppCreate or onCreate call decides which context the
     * error toast uses.
     */
    public static Context mContext;

    public static void onAppCreate(final Context ctx) {
        // Assigned before init_remote_confit, which dereferences mContext and would throw a
        // NullPointerException if it were still null.
        mContext = ctx;
        init_remote_confit();
        UMConfigure.init(mContext.getApplicationContext(), Parms.UMENG_KEY, Parms.UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);// 初始化组件化基础库
        PushAgent mPushAgent = PushAgent.getInstance(mContext.getApplicationContext());
        // The registration result is only logged; no code here keeps the device token.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, "pushAgent.register ===>  success : " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.d(TAG, "pushAgent.register ===>  onFailure : " + errCode + "  =====> " + errDesc);
            }
        });
        mPushAgent.setMessageHandler(messageHandler);// 设置自定义消息处理类
    }

    public static void onCreate(final Context ctx) {
        mContext = ctx;
        PushAgent.getInstance(mContext.getApplicationContext()).onAppStart();
        UMRemoteConfig.getInstance().activeFetchConfig();// 激活远程配置
        get_remote_config();
    }

    public static void onResume(){
    }

    /**
     * Returns the active remote value, or the default turned into a string when the key has none,
     * so callers get a non-null string to parse. A remote value that is empty or not numeric is
     * still passed through and makes the caller's parse throw.
     */
    private static String get_config_value(String config_key, Object def_value) {
        String res = UMRemoteConfig.getInstance().getConfigValue(config_key);
        Log.d(TAG, config_key + "  ===>  " + res);
        return res == null ? "" + def_value : res;
    }

    /**
     * Each default is the field's current value, so a missing key leaves that field unchanged. If
     * one parse throws, fields assigned before it keep their new values and the rest keep their
     * old ones.
     */
    private static void get_remote_config() {
        try {
            // Set before the banner_auto_refresh_time lookup below, so 60000 ms only becomes its
            // default and a remote value still overrides it.
            if (Parms.IS_233.equals("1")){
                Parms.banner_auto_refresh_time = 60000;
            }
            Parms.reward_video_rate = Integer.parseInt(get_config_value("reward_video_rate", Parms.reward_video_rate));
            Parms.native_inter_rate = Integer.parseInt(get_config_value("native_inter_rate", Parms.native_inter_rate));
            Parms.native_ad_click_area = Integer.parseInt(get_config_value("native_ad_click_area", Parms.native_ad_click_area));
            Parms.need_rest_dialog = Integer.parseInt(get_config_value("need_rest_dialog", Parms.need_rest_dialog));
            Parms.show_splash_ad_rate = Integer.parseInt(get_config_value("show_splash_ad_rate", Parms.show_splash_ad_rate));
            Parms.native_inter_do_not_show_time_c = Integer.parseInt(get_config_value("native_inter_do_not_show_time_c", Parms.native_inter_do_not_show_time_c));
            Parms.native_inter_do_not_show_time_b = Integer.parseInt(get_config_value("native_inter_do_not_show_time_b", Parms.native_inter_do_not_show_time_b));
            Parms.native_inter_do_not_show_time_a = Integer.parseInt(get_config_value("native_inter_do_not_show_time_a", Parms.native_inter_do_not_show_time_a));
            Parms.full_video_on_inter_show_count_N = Integer.parseInt(get_config_value("full_video_on_inter_show_count_N", Parms.full_video_on_inter_show_count_N));
            Parms.show_reward_on_exit_dialog_show = Integer.parseInt(get_config_value("show_reward_on_exit_dialog_show", Parms.show_reward_on_exit_dialog_show));
            Parms.native_inter_close_btn_delay_show_time = Integer.parseInt(get_config_value("native_inter_close_btn_delay_show_time", Parms.native_inter_close_btn_delay_show_time));
            Parms.web_config_version = Integer.parseInt(get_config_value("web_config_version", Parms.web_config_version));
            Parms.full_video_rate = Integer.parseInt(get_config_value("full_video_rate", Parms.full_video_rate));
            Parms.show_splash_ad_on_full_video_show_rate = Integer.parseInt(get_config_value("show_splash_ad_on_full_video_show_rate", Parms.show_splash_ad_on_full_video_show_rate));
            Parms.show_splash_ad_on_inter_click_rate = Integer.parseInt(get_config_value("show_splash_ad_on_inter_click_rate", Parms.show_splash_ad_on_inter_click_rate));
            Parms.need_banner_zoom = Integer.parseInt(get_config_value("need_banner_zoom", Parms.need_banner_zoom));
            // For these three keys the remote values are in seconds and the fields in
            // milliseconds. With no remote value, 60000 is passed as the default 60 and multiplied
            // back to 60000, while a remote "30" gives 30000. Integer division drops the
            // sub-second part, so 1500 becomes 1000.
            Parms.banner_auto_refresh_time = Long.parseLong(get_config_value("banner_auto_refresh_time", Parms.banner_auto_refresh_time / 1000)) * 1000;
            Parms.BANNER_AD_START_TIME = Long.parseLong(get_config_value("BANNER_AD_START_TIME", Parms.BANNER_AD_START_TIME / 1000)) * 1000;
            Parms.CHA_PING__SHOW_INTERVAL = Long.parseLong(get_config_value("CHA_PING__SHOW_INTERVAL", Parms.CHA_PING__SHOW_INTERVAL / 1000)) * 1000;

        } catch (Exception e) {
            Toast.makeText(mContext, "配置出错, 请查看日志检查原因!!", Toast.LENGTH_SHORT).show();
            Toast.makeText(mContext, "配置出错, 请查看日志检查原因!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Created when the class initializes and installed by onAppCreate; it logs the builder id and
     * leaves building the notification to the default handler.
     */
    public static UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public Notification getNotification(Context context, UMessage msg) {
            if (msg.builder_id == 1) {
                Log.d(TAG, "getNotification msg.builder_id : " + msg.builder_id);
            }
            Log.d(TAG, "getNotification msg.builder_id : " + msg.builder_id);
            return super.getNotification(context, msg);
        }

        @Override
        public void dealWithCustomMessage(Context context, final UMessage msg) {
            super.dealWithCustomMessage(context, msg);
            // The tracking call is posted to the main looper, so it runs on the main thread
            // whichever thread delivered the message.
            Handler handler = new Handler(Looper.getMainLooper());// 切换到主线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UTrack.getInstance().trackMsgClick(msg);// 对自定义消息的打开进行统计
                }
            });
        }
    };

    /**
     * 初始化远程配置
     */
    public static void init_remote_confit() {
        // 基本初始化
        UMRemoteConfig.getInstance().init(mContext.getApplicationContext());
        // 配置参数
        UMRemoteConfig.getInstance()
                .setConfigSettings(
                        new RemoteConfigSettings.Builder()
                                .setAutoUpdateModeEnabled(false) // false禁用自动更新参数
                                .build());

        // 新版本配置下载事件回调
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                // Automatic updates are disabled, so a fetched config takes effect only through
                // this manual activation.
                Log.i(TAG, "onFetchComplete");
                UMRemoteConfig.getInstance().activeFetchConfig(); // 手动生效配置
            }

            @Override
            public void onActiveComplete() {
                // Activation only logs two sample keys; Parms is not refreshed here.
                Log.i(TAG, "new config actived");
                // 激活新配置后才能读取到此数据
                Log.d(TAG, "test : " + UMRemoteConfig.getInstance().getConfigValue("test"));
                Log.d(TAG, "test2 : " + UMRemoteConfig.getInstance().getConfigValue("test2"));
            }
        });
    }
}
