// Stand-in for the Umeng push SDK's PushAgent: registration answers on the main looper with a
// device token made up once per process; no push server is contacted.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String DEVICE_TOKEN = UUID.randomUUID().toString().replace("-", "");
    private static PushAgent instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Always succeeds in this stub; Umeng can also report onFailure.
     */
    public void register(UPushRegisterCallback callback) {
        Log.i(TAG, "register " + context.getPackageName());
        handler.post(() -> {
            if (callback != null) {
                callback.onSuccess(DEVICE_TOKEN);
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** The handler set with setMessageHandler, or a default one. */
    public UmengMessageHandler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new UmengMessageHandler();
        }
        return messageHandler;
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart " + context.getPackageName());
    }
}
