/*
 * Runs the server-side check on a worker thread. It builds a JSON request from app details and the
 * billing parameters, sends it through HttpUtil, and turns the outcome into message code 0 (pass),
 * 1 (rejected) or 2 (request could not be built). The codes go to a VerifyResultHandler created in
 * the constructor, so they are handled on the thread that built this object, and that thread needs
 * a Looper.
 */
package com.velvovio.unicomminismspay;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName VerifyProductRun 计费鉴权的线程部分
 */
public class VerifyProductRun implements Runnable {

	/** activity */
	Context context;
	/** 计费信息相关参数 */
	Map params;
	/** 支付结果监听器 */
	UnicomPayListener listener;

	/** 鉴权结果处理 */
	private Handler handler;

	/**
	 * 构造函数，初始化
	 * @param context
	 *            activity
	 * @param params
	 *            计费信息相关参数
	 * @param listener
	 *            支付回调函数
	 */
	protected VerifyProductRun(Context context, Map params,
			UnicomPayListener listener) {
		super();
		// Creating the handler here rather than in run binds it to the caller's Looper instead of
		// the worker thread, which has none.
		handler = new VerifyResultHandler(this);
		this.context = context;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public void run() {
        JSONObject jsonObject=new JSONObject();
        try
        {
            jsonObject.put("serverid", "gCheckPayGameC");
            jsonObject.put("softcode",String.valueOf(params.get("softcode")));
            String packageName=SMSInfo.getPakage(context);
            jsonObject.put("packagename",packageName);
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            PackageManager packageManager =context.getPackageManager();
            String appName = packageManager.getApplicationLabel(context.getApplicationInfo()).toString();
            // sdkfront is the class name of the base activity of the most recent running task.
            ComponentName componentName = activityManager.getRunningTasks(1).get(0).baseActivity;
            String sdkfront = componentName.getClassName();
            jsonObject.put("gamename",appName);
            jsonObject.put("sdkfront",sdkfront);
            jsonObject.put("sdkver", "2");
            jsonObject.put("keys",String.valueOf(params.get("softkey")));
        } catch (JSONException e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
            return;
        }
        
        String result=HttpUtil.sendHttpEncodeMsg(jsonObject);
        JSONTokener jsonTokener=new JSONTokener(result);
        try{
            JSONObject json=(JSONObject)jsonTokener.nextValue();
            // Any result other than 0 is treated as a rejection.
            int res=json.getInt("result");
            if(res==0)
            {
                handler.sendEmptyMessage(0);
            }
            else
            {
                handler.sendEmptyMessage(1);
            }
        }catch(JSONException e){
            e.printStackTrace();
            // When the response cannot be parsed, the flag saved by an earlier passing check
            // decides: 0 counts as a pass and any other value as a rejection.
            int sdkAvailableFlag = ResourceTool.getIntShareData(context, "sdk_available_flag");
            if(sdkAvailableFlag != 0)
            {
                handler.sendEmptyMessage(1);
                return;
            }
            handler.sendEmptyMessage(0);
 
        }
		
	}


}
