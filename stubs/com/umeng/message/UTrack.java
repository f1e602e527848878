// Stand-in for the Umeng push SDK's UTrack: message statistics, here only logged.
package com.umeng.message;

import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final String TAG = "UTrack";
    private static final UTrack INSTANCE = new UTrack();

    private UTrack() {
    }

    public static UTrack getInstance() {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i(TAG, "trackMsgClick msg_id=" + (msg == null ? null : msg.msg_id));
    }
}
