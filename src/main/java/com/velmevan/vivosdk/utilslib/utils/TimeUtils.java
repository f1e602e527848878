/*
 * Decides whether the app is running on a new calendar day by comparing Calendar's DAY_OF_YEAR
 * with the value saved under "lastDayTime" in the "utils_config" preferences. onCreate stores the
 * context and runs checkNewDay only on its first call; get_is_new_day returns the cached result.
 * checkNewDay reads mContext, so onCreate must be called before it. The other getters read the
 * device clock on every call.
 */
package com.velmevan.vivosdk.utilslib.utils;

import android.content.Context;

import java.util.Calendar;

public class TimeUtils {
	public static Context mContext;
	public static String TAG = "TimeUtils" ;
	public static void onCreate(Context context) {
		mContext = context ;
		
		// Later calls only replace mContext; is_new_day keeps the first result unless checkNewDay
		// is called again directly.
		if (!has_oncreate) { 
			
			has_oncreate = true ;
			checkNewDay() ;
		}
	}

	public static int get_month() {
		Calendar calendar=Calendar.getInstance();
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
		return calendar.get(Calendar.MONTH) + 1;
	}
	
	public static int get_day_of_week() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_WEEK);  //西方周日是第一天
	}
	
	public static int get_hour_of_day() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public static int getTodayIndex() {
		Calendar calendar = Calendar.getInstance();
        // Ranges from 1 to 366 and resets every January 1.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
	
	/**
	 * Stays true until checkNewDay has run.
	 */
	public static boolean is_new_day = true;

	public static boolean has_oncreate = false ;
	
	public static boolean get_is_new_day() {
    	MainUtils.show_log(TAG, "is_new_day : " + is_new_day);
    	return is_new_day;
    }
	
	
	public static boolean checkNewDay() {
		//1.获取今天是哪天
		int todayTime = TimeUtils.getTodayIndex();
		
		int lastDayTime = PreferenceUtils.getInt(mContext,"lastDayTime", 0, "utils_config");
		
		boolean isNewDay  = false ;
		// DAY_OF_YEAR is never 0, so 0 can only be the default returned when no value has been
		// saved yet.
		if(lastDayTime == 0) {//如果是0 表示第一次安装
			PreferenceUtils.setInt(mContext,"lastDayTime", todayTime, "utils_config");
			isNewDay = true ;
		}else {
			// Any change counts as a new day. The lower-value branch below covers the year wrap:
			// saved 365, today 2, which also counts as a new day.
			if (todayTime > lastDayTime) {
				
				PreferenceUtils.setInt(mContext,"lastDayTime", todayTime, "utils_config");
				isNewDay = true ;
			}else {
				if (todayTime == lastDayTime) {
					
				}else {
					
					PreferenceUtils.setInt(mContext,"lastDayTime", todayTime, "utils_config");
					isNewDay = true ;
				}
			}
		}
		
		if (isNewDay) {
			
			MainUtils.show_log(TAG, "新的一天开始 : "+ isNewDay + " - "+ todayTime);
		}else {
			
			MainUtils.show_log(TAG, "还没到新的一天 : "+ isNewDay + " - "+ todayTime);
		}
		is_new_day = isNewDay ;
		return isNewDay;
	}
}
