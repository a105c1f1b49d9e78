/*
 * Starts a purchase by loading the good and channel data from the bundled XML and stopping with
 * the loader's error code if that fails. It then either starts a verification thread or sends the
 * billing SMS directly. Verification runs again when today's day of year is earlier than the
 * stored day or more than seven days after it. Otherwise the flag saved after a passing
 * verification decides. Results reach the game only through the listener.
 */
package com.velvovio.unicomminismspay;

import android.app.Activity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName UnicomPayment
 * 短信收费处理模块
 */
public class UnicomPayment {

    /**
     * 计费处理
     * @param activity 计费的accitvity
     * @param paramsMap 计费短信资费道具的索引Map，包含name-value键值对
     * -goodinputid 货物的索引，必须
     * -inputchannel 渠道信息索引，必须
     * @param listener 计费回调接口
     */
	public static void getPurchaseOrder(Activity activity,Map paramsMap,UnicomPayListener listener) {
		Map returnMap = new HashMap();
		// 获取计费渠道区分的id
		String inputchannel = String.valueOf(paramsMap.get("inputchannel"));
		
        // 从XML文件中读取货基本信息
		returnMap = XmlFileLoader.loadGoodsXml(activity, String.valueOf(paramsMap.get("goodinputid")), inputchannel);
        // 为临时订单信息
		returnMap.put("orderno", "112233445566778899");
        
        int resultInt = -1;
        // 检验返回结果
        // 检查是否出错，若出错，则返回错误信息给游戏
        try{
            // The loader stores result as an Integer. A missing value becomes "null", fails to
            // parse and gives ERROR_12.
            resultInt = Integer.valueOf(String.valueOf(returnMap.get("result")));
        }catch(NumberFormatException e){
            listener.onPaymentResponse(UnicomVariables.ERROR_12, UnicomVariables.UNKOWN_RESULT_ERROR_12);
            return;
        }
        if (resultInt != UnicomVariables.SUCCESS) {
            String errorMsg = String.valueOf(returnMap.get("msg"));
            listener.onPaymentResponse(resultInt, errorMsg);
            return;
        }
        
        //检查是否用户非首次支付并且没超过7天的可用期限，若是则发送短信
        //否则，则发送鉴权请求
        Calendar calendar=Calendar.getInstance();
        int date = calendar.get(Calendar.DAY_OF_YEAR);
        int firstDate = ResourceTool.getIntShareData(activity, "day");
        // Example: stored day 100 and today 105 gives 5, so there is no verification. Today 110
        // gives 10, and a new year (stored 360, today 3) gives -357; both re-verify. A gap of
        // exactly 7 still counts as within the window.
        if(((date-firstDate)<0) || ((date-firstDate)>7))
        {
            // The day is saved as soon as verification starts, whatever its outcome.
            ResourceTool.setIntShareData(activity, "day", date);
            VerifyProductRun verifyRun = new VerifyProductRun(activity,returnMap, listener);
            // 创建计费鉴权线程
            Thread verifyThread = new Thread(verifyRun);
            verifyThread.start();
        }
        else
        {
            int sdkAvailableFlag = ResourceTool.getIntShareData(activity, "sdk_available_flag");
            if(sdkAvailableFlag != UnicomVariables.SUCCESS)
            {
                listener.onPaymentResponse(UnicomVariables.ERROR_11, UnicomVariables.PRODUCT_ERROR_11);
                return;
            }
            
            SMSInfo sms= new SMSInfo();
            sms.sendSMS(activity, returnMap, listener);
        }

		
	}
}
