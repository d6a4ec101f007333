/*
 * Logs a Umeng analytics event under the given id, with the type string sent as its only
 * attribute, "type".
 */
package com.dravinor.launcher.asynchttp;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/*
 * 添加友盟后台事件请push到这个类
 * */
public class MobclickAgentEvent {
	public static void onEvent(Context context,String eventId,String type){
		Map<String ,String>map = new HashMap<String, String>() ;
		map.put("type", type);
		MobclickAgent.onEvent(context, eventId , map);
	}

}
