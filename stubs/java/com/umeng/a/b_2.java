/* Stand-in for the Umeng analytics and feedback SDK: it sends nothing and writes each call to the log under the tag "Umeng". */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class b_2 {
	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		Log.i(MobclickAgent.TAG, "onEvent " + eventId + " " + params);
	}
}
