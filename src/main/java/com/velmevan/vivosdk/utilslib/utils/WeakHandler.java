/*
 * The handler is bound to the main looper whatever thread creates it, so handleMsg always runs on
 * the UI thread. The owner must keep its IHandler strongly reachable itself.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler, 弱引用持有回调对象, 回调对象被回收后消息不再处理
 */
public class WeakHandler extends Handler {

	public interface IHandler {
		void handleMsg(Message msg);
	}

	private final WeakReference<IHandler> mRef;

	public WeakHandler(IHandler handler) {
		super(Looper.getMainLooper());
		mRef = new WeakReference<IHandler>(handler);
	}

	@Override
	public void handleMessage(Message msg) {
		IHandler handler = mRef.get();
		if (handler != null) {
			handler.handleMsg(msg);
		}
	}
}
