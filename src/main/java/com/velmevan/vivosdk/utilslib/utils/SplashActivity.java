/*
 * Shows a full-screen splash image from assets, waits until the privacy agreement is given, then
 * runs startup hooks, copies the configured asset directories to storage on a background thread,
 * and finally launches the activity named in goto_next_activity. The flags has_permission,
 * has_copy_file and has_intent are shared by the handler, the copy thread and the permission
 * callback, and the launch happens only when the first two are true and the third is false. Every
 * delayed launch check goes through mHandler's NEXT_ACTIVITY message, and each new post replaces
 * the pending one, so only the latest scheduled check runs.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.google.privacy.utils.PrivacyDialog;
import com.umeng.analytics.MobclickAgent;
import com.zenbevio.vl.b;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SplashActivity extends Activity{
	private final static String TAG = "SplashActivity";
	//Handler 消息
	private final static int NEXT_ACTIVITY = 0 ;
	private final static int FINISH_ACTIVITY = 1 ;
	private final static int CHECK_PRIVACY_AGREE = 2 ;
	
	private final static String SPLASH_IMG = "health_splash.png" ;

	private boolean has_permission = false ;
	private boolean has_copy_file = false ;
	private boolean has_intent = false ;

	/**
	 * Set when the activity is constructed; goto_next_activity will not launch until more than
	 * 3000 ms after this moment.
	 */
	private long old_time = System.currentTimeMillis() ;

	private int permissionReqCount = 0;

	/**
	 * Created with no explicit Looper while the activity is being constructed, so it runs on the
	 * main thread; the copy thread's post_goto_next_activity(0) therefore brings the launch check
	 * back onto that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case NEXT_ACTIVITY :

					goto_next_activity();
					break ;
				case FINISH_ACTIVITY :
					finish();
					break ;
				case CHECK_PRIVACY_AGREE:

					// Polls the "isPrivacy" flag in "utils_config" once per second. When the flag
					// is true, it runs the same startup as init's agreed path, with a 3000 ms
					// first check instead of 5000. Otherwise check_privacy_agree reschedules this
					// message.
					boolean isPrivacy = PreferenceUtils.getBoolean(SplashActivity.this,"isPrivacy",false, "utils_config");
					MainUtils.show_log(TAG, "isPrivacy : " + isPrivacy);
					if (isPrivacy) {
						init_oncreate();

						has_permission = true ;
						post_goto_next_activity(3000);
						request_permission();

						return;
					}

					check_privacy_agree();

					break;
			}
		};
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		b.r(this);
        super.onCreate(savedInstanceState);
        
        //设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status and navigation bars and lays the content out behind them; in sticky
        // immersive mode a swipe shows the bars only briefly.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		
        // 初始化数据
        getExternalCacheDir();
        // The return values are discarded; these calls are made so that Android creates the app's
        // external cache and OBB directories.
        getObbDir();
        
        // Must stay after requestWindowFeature, because loadSplashImg calls setContentView, and no
        // window feature can be requested after that.
        init();
    }

	private void check_privacy_agree() {

		MainUtils.show_log(TAG, "check_privacy_agree~~~");
		// Removing first keeps at most one pending poll, however often this method is called.
		mHandler.removeMessages(CHECK_PRIVACY_AGREE);
		mHandler.sendEmptyMessageDelayed(CHECK_PRIVACY_AGREE,1000);
	}

	/**
	 * Called only after agreement is confirmed, either by init or by the CHECK_PRIVACY_AGREE
	 * handler, and each of those paths returns right after it, so it runs once per activity
	 * instance.
	 */
	private void init_oncreate() {
		MainUtils.if_no_net_close_app(this);
		MainApi.onCreate(this);
		MainApi.onAppOncreate(this);
	}
    
    private void init() {
    	loadSplashImg();
		// When it returns true, startup runs at once; otherwise check_privacy_agree polls until the
		// flag is found and then runs the init path.
		if (PrivacyDialog.show_dialog_if_not_agree(this)) {

			init_oncreate();
			//只有同意了 才会去申请权限 其他的由权限返回去执行
			has_permission = true ;
			// This 5000 ms check is replaced almost at once by the 3000 ms post at the end of
			// request_permission, because every post first removes the pending NEXT_ACTIVITY
			// message.
			post_goto_next_activity(5000);

			request_permission();
			return;
		}

		check_privacy_agree();

    }
    public void request_permission() { 
		// Reads the first-run flag and clears it. On the first run, copying happens here only if
		// isGrantExternalRW returns true; later runs copy unconditionally. If the first run skips
		// the copy, has_copy_file stays false until onRequestPermissionsResult calls
		// copy_assets_file.
		boolean is_first_request_permission = PreferenceUtils.getBoolean(SplashActivity.this,"is_first_request_permission",true, "utils_config" );

		PreferenceUtils.setBoolean(SplashActivity.this,"is_first_request_permission",false, "utils_config" );
		has_permission = true;
		if (is_first_request_permission) {

			if (MainUtils.isGrantExternalRW(SplashActivity.this)) {

				copy_assets_file();
			}
		} else {
			copy_assets_file();
		}


		post_goto_next_activity(3000);
    }
    
    private void copy_assets_file() {
    	// Marks the copy as done when an earlier run saved HAS_COPY_ASSETS_FILE, or when the
    	// directory list is empty. It then calls goto_next_activity directly, which still waits
    	// out the 3000 ms minimum by re-posting itself.
    	if (PreferenceUtils.getBoolean(this,"HAS_COPY_ASSETS_FILE",false, "utils_config") || Parms.COPY_ASSETS_DIR_NAME.equals("")) {

			has_copy_file = true ;
			goto_next_activity();
			return;
		}
    	
		new Thread() {
			
			@Override
			public void run() {
				super.run();
				boolean copy_dir_success = true ;
				boolean copy_data_checked = true ;
				String src_dir_path = "" ;
				String dst_dir_path = "" ;
				// Comma-separated asset directory names; each one is copied and then verified
				// independently, so one failure clears a flag but does not stop the loop.
				String copy_dir_arr[] = Parms.COPY_ASSETS_DIR_NAME.split(",");
				for(String dir_name : copy_dir_arr) {

					src_dir_path = dir_name ;

					// 目录名中的 "__" 表示路径分隔符，"sdcard__" 前缀表示拷贝到SD卡
					if(src_dir_path.contains("sdcard__")){
						// replace removes every "sdcard__", not only a leading one. Example:
						// "sdcard__data__maps" becomes sdCardPath + "/data/maps", while
						// "data__maps" becomes "/data/maps".
						dst_dir_path = FileUtils.sdCardPath+File.separator+ src_dir_path.replace("sdcard__","" ).replace("__",File.separator );
					}else{
						dst_dir_path = File.separator+ src_dir_path.replace("__",File.separator );
					}

					MainUtils.show_log(TAG, "dst_dir_path is : "+ dst_dir_path);
					
					MainUtils.show_log(TAG, "src path : "+ src_dir_path);
					MainUtils.show_log(TAG, "dst path : "+ dst_dir_path);
					if(!FileUtils.copyFilesFassets(SplashActivity.this , src_dir_path,dst_dir_path)) {
						
						copy_dir_success = false ;
					}
					// 检查文件是否拷贝成功
					if (!check_copy_data_success(src_dir_path, dst_dir_path)) {
						copy_data_checked = false ;
					}
				}
				
				// Counting passes: three failed verifications raise the counter to 3, and the
				// fourth pass is accepted whatever its result, so the launch is never blocked by
				// copy failures. HAS_COPY_ASSETS_FILE is saved only when every copy call succeeded
				// before that limit was reached; otherwise the next launch copies again.
				if (copy_data_checked || retry_copy_data_count >= 3) {
					
					MainUtils.show_log(TAG, "拷贝数据成功~~~");
					has_copy_file = true ;
					
					if (copy_dir_success && retry_copy_data_count < 3) {
						PreferenceUtils.setBoolean(SplashActivity.this,"HAS_COPY_ASSETS_FILE",true, "utils_config" );
					}
					post_goto_next_activity(0);
				}else {
					
					++retry_copy_data_count ;
					
					MainUtils.show_log(TAG, "拷贝数据失败... 开始重试 : "+ retry_copy_data_count);
					// A retry goes back through copy_assets_file, which re-checks the saved flag
					// and starts a fresh copy thread.
					copy_assets_file();
				}
			}
		}.start();
    	
		
		ViewUtils.show_progress_dialog(this, "解压数据中...");
	}

    
    /**
     * Counts failed verification passes across the chained copy threads; each new thread is
     * started only after the previous one has finished its loop.
     */
    private int retry_copy_data_count = 0 ;
    /**
     * For a non-empty asset directory, it creates dst and requires every top-level entry name to
     * exist directly under it (nested contents are not checked). It then requires dst itself to
     * exist. An asset that lists no entries is checked only by dst's existence. Any exception is
     * logged and counts as success.
     */
    public boolean check_copy_data_success(String src_dir_path , String dst_dir_path) {
    	try {
    		
    		String[] fileNames = getAssets().list(src_dir_path);//获取指定路径下的所有文件名称  
    		if (fileNames.length > 0) {//如果是目录 
    			//创建目标目录  
    			new File(dst_dir_path).mkdirs();
    			
    			//遍历文件夹   
    			for (String fileName : fileNames) {   
    				
    				File file = new File(dst_dir_path + File.separator + fileName);
    				if (!file.exists()) {

    					return false ;
    				}
    			}
    		}
    		
    		
    		// 检查目标路径是否存在
    		File file = new File(dst_dir_path);
    		if (!file.exists()) {
    			
    			return false ;
    		}
    		
    	}catch(Exception e) {
    		e.printStackTrace();
    		MainUtils.show_log(TAG, "检查文件是否拷贝成功出异常~~~");
    	}
    	
    	return true ;
    }

	/**
	 * 调用手Q<br/>
	 * <br/>
	 *
	 * @param key
	 *            加群用的key
	 * @return 调用是否成功
	 *
	 */
	public boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		// key is appended to an already percent-encoded query without further encoding.
		// startActivity throws when no installed app handles the mqqopensdkapi scheme, and that
		// case returns false.
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			startActivity(intent);
			Log.e("Unity", "intent success");
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			Log.e("Unity", "intent failed");
			return false;
		}
	}

    private void loadSplashImg() {

    	ImageView imageView = new ImageView(this);
		// With the group float on, a tap on the splash image asks to join the QQ group.
		if(Parms.NEED_QQGROUP_FLOAT ){
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					joinQQGroup(Parms.QQGROUP_KEY);
				}
			});
		}
    	// try-with-resources closes the stream once the drawable has been read. If the asset
    	// cannot be opened, no content view is set and startup continues behind an empty window.
    	// FIT_XY stretches the image to the full screen, ignoring its aspect ratio.
    	try (InputStream splash_is = getAssets().open(SPLASH_IMG)) {

			imageView.setImageDrawable(Drawable.createFromStream(splash_is, "") );
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	    	setContentView(imageView);
		} catch (IOException e) {
			Log.e(TAG, " 加载游戏忠告页面失败") ;
			e.printStackTrace();
		}
    }
    
    // 跳转界面
    private void post_goto_next_activity(long time) { 
    	
    	// Replacing rather than adding means only the latest delay counts: post(5000) followed by
    	// post(3000) gives a single check at 3000 ms.
    	mHandler.removeMessages(NEXT_ACTIVITY);
    	mHandler.sendEmptyMessageDelayed(NEXT_ACTIVITY, time);
	}

	/**
	 * 跳转到下一个界面，没网的时候马上关闭app
	 */

	private void goto_next_activity() {
		
		// Example: a check at 2500 ms after construction re-posts for 1000 ms, and the launch then
		// happens at about 3500 ms.
		boolean reach_spec_time = System.currentTimeMillis() - old_time > 3000 ;
		if (!reach_spec_time) {

			post_goto_next_activity(1000);
			return ;
		}
		
		// has_intent makes the launch happen once, even though timers, the copy thread (through
		// the handler) and permission callbacks all call this method.
		if (has_permission && !has_intent && has_copy_file) {
			
			has_intent = true ;

			// has_intent is already true at this point, so when there is no network, no later call
			// tries to launch again.
			if(!MainUtils.isNetworkAvailable(this)){

				MainUtils.if_no_net_close_app(this);
				return ;
			}

			Intent intent = new Intent();  
			// The class name is resolved inside this app's own package. FINISH_ACTIVITY is delayed
			// 1000 ms, so the new activity is started before this one finishes.
			intent.setClassName(getPackageName(), "com.velmevan.chuanshanjia.utilslib.SplashActivity");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, 1000);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Only requestCode 1 is handled, and permissions and grantResults are paired by index.
		// Whether some permissions are denied on API 23+ or all are granted, the result is the
		// same: has_permission is set, a 50 ms check is posted (it still waits for the 3000 ms
		// minimum), and the asset copy starts.
		permissionReqCount = 5;
		if (requestCode == 1 ) {
			ArrayList<String> denyList = new ArrayList<String>() ;
			for (int i = 0 ; i < permissions.length ; i ++) {
				
				String per = permissions[i];
				
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					
					denyList.add(per);
				}
			}
			
			if (denyList.size() > 0) {
				String[] per = new String[denyList.size()];
				for (int i = 0 ; i < denyList.size() ; i ++) {
					
					per[i] = denyList.get(i);
				}
				// 目前是6.0才有
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					
					permissionReqCount = 4 ;
					
					MainUtils.show_log(this.getLocalClassName()+"_xyz", "请求权限进入死循环了!!!!!!");
					MainUtils.show_log(this.getLocalClassName()+"_xyz", "请求权限进入死循环了!!!!!!");
					MainUtils.show_log(this.getLocalClassName()+"_xyz", "请求权限进入死循环了!!!!!!");
					
					for (int i = 0 ; i < per.length ; i ++) {
						MainUtils.show_log(this.getLocalClassName()+"_xyz", "问题权限 : "+ per[i]);
					}
					
					has_permission = true ;
		    		// 直接跳转界面
					post_goto_next_activity(50);
					
					try {
						
						copy_assets_file();
					}catch(Exception e) {
						e.printStackTrace();
						
						copy_assets_file();
					}
				}
			}else {
				
				has_permission = true ;
	    		// 直接跳转界面
				post_goto_next_activity(50);
				try {
					
					copy_assets_file();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes Back and Home, so these keys cannot close the splash; all other
		// keys get default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME){
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports to MobclickAgent only when show_dialog_if_not_agree returns true, the same test
		// init uses for agreement, so analytics session tracking starts only after the user
		// agrees.
		if (PrivacyDialog.show_dialog_if_not_agree(this)) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (PrivacyDialog.show_dialog_if_not_agree(this)) {
			MobclickAgent.onPause(this);
		}
	}
}
