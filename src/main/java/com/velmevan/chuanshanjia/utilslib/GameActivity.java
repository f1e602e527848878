/*
 * Hosts the Unity player and wires the ad helpers into its lifecycle. onCreate initializes
 * AdManager with a new AdApi, then AdApi, the interstitial helper and RewardManager, all with this
 * Activity. Resume, pause and destroy are forwarded to the helpers, and the back key is handed to
 * AdManager.on_app_exit.
 */
package com.velmevan.chuanshanjia.utilslib;

import android.os.Bundle;
import android.view.KeyEvent;

import com.velmevan.vivosdk.utilslib.utils.AdManager;
import com.unity3d.player.UnityPlayerActivity;
import com.ixvanor.m.RewardManager;

public class GameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdManager is set up before the other helpers, with an AdApi instance and a null third
        // argument.
        AdManager.onCreate(this, new AdApi(), null);
        AdApi.onCreate(this);
        // Passing the Activity itself matters because Chapin_putong casts its context to Activity
        // when showing ads.
        Chapin_putong.onCreate(this);
        RewardManager.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdApi.onResume();
        Chapin_putong.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdApi.onPause();
        Chapin_putong.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdApi.onDestroy();
        Chapin_putong.onDestroy();
        RewardVideoActivity_Remy.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // For back, super.onKeyDown is skipped and false is returned, leaving the exit
                // flow to AdManager.on_app_exit. Other keys keep the default handling.
                AdManager.on_app_exit();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }


}
