/*
 * Handles the sent-status broadcast of a Unicom billing SMS. On success it adds the order's money
 * to a per-month total kept in shared preferences, unregisters the receiver held in info and
 * answers the listener with SUCCESS. On any other result code it unregisters and answers with
 * error 5. Either way info.received is set first.
 */
package com.velvovio.unicomminismspay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 短信发送结果广播接收器
 */
public class SMSSendReceiver extends BroadcastReceiver {
	private SMSInfo             info;
	private Context             context;
	private UnicomPayListener listener;
	
	public SMSSendReceiver(SMSInfo info,Context context, UnicomPayListener unicomPayListener) 
	{
		this.info = info;
		this.context = context;
		this.listener = unicomPayListener;
	}

	public void onReceive(Context _context, Intent _intent) 
	{
		String action = _intent.getAction();
		// The result code the SMS manager attached when it fired the sent intent; RESULT_OK means
		// the radio accepted the message.
		int resultCode = getResultCode();
		
		//获取月份
		Calendar calendar = Calendar.getInstance();
        //得到年
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        //得到月（从0开始）
        String month =  String.valueOf(calendar.get(Calendar.MONTH));
        
        //当前月份
        String currentMonth = year + month;
        
        //获取保存的月份
        String old_smsmonth = ResourceTool.getShareData(context, "linkpay_month");

		// Any other action is ignored, which leaves info.received untouched and the listener
		// unanswered.
		if (action.equals(SMSInfo.ACTION_SMS_SEND)) 
		{
			if (resultCode == Activity.RESULT_OK) 
			{		
				//标记已收到发送结果
				info.received = true;
				
				
				// Month keys are the year plus the zero-based month, unpadded: January gives the
				// year followed by 0, November the year followed by 10. A new month restarts the
				// total at this order's money.
				if(old_smsmonth.equals("") || !old_smsmonth.equals(currentMonth))
				{
					//将月份和相加money存入
					ResourceTool.setShareData(_context, "linkpay_month", currentMonth);
					ResourceTool.setIntShareData(_context, "linkpay_money", info.money);
				}
				else if(old_smsmonth.equals(currentMonth))
				{
					//获取已经相加的money
		        	int old_smsmonney = ResourceTool.getIntShareData(_context, "linkpay_money");
		        	
					//本月继续相加
					ResourceTool.setIntShareData(_context, "linkpay_money", old_smsmonney + info.money);
				}
				
				try 
				{
					// A failure to unregister is only printed, so the listener is still answered.
					_context.unregisterReceiver ( info.receiver );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				listener.onPaymentResponse( UnicomVariables.SUCCESS, UnicomVariables.PURCHASE_SUCCESS );
			}
			else 
			{
				//标记已收到发送结果
				info.received = true;
				
				try 
				{
					_context.unregisterReceiver ( info.receiver );
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				
				listener.onPaymentResponse( UnicomVariables.ERROR_5, UnicomVariables.SEND_SMS_ERROR_5 );
			}
		} 
	}
}
