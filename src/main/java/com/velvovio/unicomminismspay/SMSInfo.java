/*
 * Bills a purchase by SMS. sendSMS checks the amount against a monthly cap kept in preferences and
 * requires SIM operator code 46001 or 46006. It then registers an SMSSendReceiver for the
 * send-status broadcast, builds a signed body and destination number, sends the message and starts
 * an SmsTimeoutRunnable. Each rejection is reported through UnicomPayListener with a
 * UnicomVariables code and message, then returns. receiver and handler are instance fields handed
 * to those helper classes.
 */
package com.velvovio.unicomminismspay;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class SMSInfo
{	
	/**
	 * Kept as a field so the catch block can unregister it.
	 */
	SMSSendReceiver receiver;
	boolean received = false;
	
	/**
	 * Example: a stored total of 250 plus 60 gives 310, which exceeds 300 and is rejected; 240
	 * plus 60 passes.
	 */
	protected static final int   MAX_MONEY       = 300;           //每月充值上限
	protected static final String ACTION_SMS_SEND     = "lab.sodino.sms.send";
	protected static final String ACTION_SMS_DELIVERY = "lab.sodino.sms.delivery";
	
	protected static final String SMS_NUM = "10655560";               //短信特服号
	
	protected static final String S_CONTEXT = "DC";                   //短信前缀
	
	/**
	 * Set from goodmoney on each call and also written into the SMS text after DC.
	 */
	int money = 0;

	/**
	 * 发送短信
	 */
	protected void sendSMS(Context context,Map smsinfoMap,UnicomPayListener unicomPayListener)
	{	
		//获取保存的月份
		String old_smsmonth = ResourceTool.getShareData(context, "linkpay_month");
		Calendar calendar = Calendar.getInstance();
        //得到年
        int year = calendar.get(Calendar.YEAR);
        //得到月（从0开始）
        int month = calendar.get(Calendar.MONTH);
        // Year digits followed by the zero-based month, so March adds 2.
        String smsmonth = String.valueOf(year) + String.valueOf(month);
        
     	try
    	{
    		// A missing entry becomes the text null, which fails parsing and reports ERROR_13, as
    		// does any non-integer.
    		money = Integer.valueOf(String.valueOf(smsinfoMap.get ( "goodmoney" ) ) );
    	}
    	catch (NumberFormatException e)
    	{
    		unicomPayListener.onPaymentResponse(UnicomVariables.ERROR_13, UnicomVariables.COST_MONEY_ERROR_13);
    		return;
    	}
    	
        //判断月份是否相同 判断余额是否足够下次发送
        if(old_smsmonth.equals(smsmonth))
        {
        	//获取已经相加的money
        	int old_smsmonney = ResourceTool.getIntShareData(context, "linkpay_money");
        	
        	// The cap applies only when the stored month equals the current one; an empty or older
        	// stored month skips the check.
        	if(old_smsmonney + money > MAX_MONEY)
        	{
        		unicomPayListener.onPaymentResponse(UnicomVariables.ERROR_3, UnicomVariables.TOO_MORE_ERROR_3);
    			return;
        	}
        }
        
        //判断sim卡类型
        TelephonyManager tM = ( TelephonyManager ) context.getSystemService( Context.TELEPHONY_SERVICE );
        //获取sim类型
        String operator = tM.getSimOperator();
        
        //价格id
		String goodinfoid = String.valueOf ( smsinfoMap.get ( "goodsubid" ) );
		
		// A missing entry becomes the four-character text null, so the length test alone rejects
		// it. The id must be 10 characters: a 2-character port prefix and an 8-character number
		// suffix.
		if ( goodinfoid == null || goodinfoid.length() != 10 )
		{
			unicomPayListener.onPaymentResponse( UnicomVariables.ERROR_14, UnicomVariables.ENTER_PARAMETER_ERROR_14 );
			return;
		}
		
		// Example: 1234567890 gives smsPort 12 and pkey 34567890.
		String smsPort = goodinfoid.substring( 0, 2 );
		
		//目标号码后缀
		String pkey = goodinfoid.substring(2);
		
		//判断sim卡类型
		if(operator != null) 
		{
			// Any other operator value, including an empty one, reports ERROR_7; only a null value
			// reports ERROR_8.
			if ( ("46001".equals(operator)) || ("46006".equals(operator)) )
			{
				//注册短信发送接收广播
				receiver = new SMSSendReceiver(this,context, unicomPayListener);
				IntentFilter sendIntent = new IntentFilter(ACTION_SMS_SEND);
				sendIntent.setPriority(1000);
				// Passing handler makes onReceive run through that Handler instead of the main
				// thread.
				context.registerReceiver(receiver, sendIntent, null, handler);
			}
			else
			{
				unicomPayListener.onPaymentResponse( UnicomVariables.ERROR_7, UnicomVariables.NOT_UNICOM_ERROR_7 );
				return;
			}
		}
		else
		{
			unicomPayListener.onPaymentResponse( UnicomVariables.ERROR_8, UnicomVariables.GET_SIM_ERROR_8 );
			return;
		}

		SmsManager manager = SmsManager.getDefault();  
		// Both PendingIntents use request code 0 and flags 0; their different actions keep them
		// distinct.
		PendingIntent sendIntentPi  = PendingIntent.getBroadcast( context, 0, new Intent(ACTION_SMS_SEND), 0);
		PendingIntent pi  = PendingIntent.getBroadcast( context, 0, new Intent(ACTION_SMS_DELIVERY), 0);
			
		//获取时间戳
		SimpleDateFormat simpleDate =  new SimpleDateFormat ( "yyyyMMddHHmmss" );

		Date now =  new Date ( System.currentTimeMillis() );
		// A 14-digit local timestamp, which makes key change every second.
		String time = simpleDate.format(now);
		
		//加密key
		String key;
		
		//加密字符串
		String server;
			
		// The body is smsPort, then key, then skey. key is the first 32 of the 40 hex characters
		// of SHA-1 over the timestamp and gamekey. skey is the first 32 hex characters of
		// encryptData over SHA-1 of the top package, gamecode, gamekey and "2", keyed by key's
		// first 16 characters. That is 66 characters in all, and a failure anywhere falls into the
		// catch below.
		try
		{	
			//通过时间戳和gamekey进行sha1
			key = ResourceTool.sha1 ( time + String.valueOf ( smsinfoMap.get("gamekey") )).substring(0, 32);

			//这四个参数按照顺序进行sha1
			server = ResourceTool.sha1( this.getPakage(context) + String.valueOf ( smsinfoMap.get ( "gamecode" ) ) + String.valueOf(smsinfoMap.get("gamekey")) + String.valueOf ( "2" ));

			//AES加密
			String skey = AES.encryptData(key.substring(0,16), server).substring(0, 32);
			
			//短信正文内容
			String content = new StringBuilder().append( smsPort ).append( key )
					.append( skey ).toString();
				
			//短信目标地址
			String destnum = new StringBuilder ( SMS_NUM ).append( pkey )
					.append ( smsinfoMap.get ( "channelid" ) ).toString();
			
			// A missing orderno becomes the text null and is treated like an empty one, so no #
			// suffix is added. The destination is SMS_NUM, then pkey, then channelid, where a
			// missing channelid appends null.
			String orderno = String.valueOf ( smsinfoMap.get ( "orderno" ) );
			
			//按订单号区分
			if (   "".equals ( orderno )
				|| "null".equals ( orderno ) ) 
			{
				//短信计费 发送
				manager.sendTextMessage ( destnum, null, S_CONTEXT + String.valueOf ( money ) + content,
						sendIntentPi, pi );
			}
			else
			{
				//短信计费 发送
				System.out.println("orderno="+orderno);
				// Example: money 6 with order A1 sends DC6, then the 66-character content, then
				// #A1.
				manager.sendTextMessage ( destnum, null, S_CONTEXT + String.valueOf( money ) + content + "#" + orderno,
						sendIntentPi, pi );
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Every path that reaches this try has registered receiver, so it can always be
			// unregistered; any failure here reports ERROR_6.
			context.unregisterReceiver(receiver);
			unicomPayListener.onPaymentResponse( UnicomVariables.ERROR_6, UnicomVariables.GET_PERSISSION_ERROR_6 );
			return;
		}
		
		// The timeout thread starts only after sendTextMessage returned without throwing.
		new Thread(new SmsTimeoutRunnable(this,context,unicomPayListener)).start();
	}
	
	/**
	 * Created when SMSInfo is constructed, so it exists before sendSMS registers the receiver with
	 * it.
	 */
	Handler handler = new SmsTimeoutHandler(this);
	
	/**
	 * 得到顶层activity的包名
	 */
	protected static String getPakage(Context context)
	{
		ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
		// Reads the top activity of the first running task. An empty list throws
		// IndexOutOfBoundsException, which sendSMS's catch turns into ERROR_6.
		RunningTaskInfo rInfo = actManager.getRunningTasks(1).get(0);
		ComponentName cnInfo = rInfo.topActivity;
		return cnInfo.getPackageName();
	}
}
