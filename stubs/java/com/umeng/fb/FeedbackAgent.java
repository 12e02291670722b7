/* Stand-in for the Umeng analytics and feedback SDK: it sends nothing and writes each call to the log under the tag "Umeng". */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i(MobclickAgent.TAG, "startFeedbackActivity " + context.getPackageName());
	}
}
