/*
 * Handles the incoming-SMS broadcast by rebuilding each message from its PDUs and reading its body
 * and sender, without storing or returning either value.
 */
package com.velvovio.unicomminismspay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Broadcast receiver for incoming SMS; reads each message's body and sender.
 */
public class SMSReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		// Any other action is ignored.
		if ( action.equals( "android.provider.Telephony.SMS_RECEIVED" ) )
		{
	        Bundle bundle = intent.getExtras();  
	        if( bundle != null )  
	        {  
	        	SmsMessage[] msg = null;  
	            Object[] smsObj = (Object[])bundle.get( "pdus" );  
	            msg = new SmsMessage[smsObj.length];  
	            
	            for( int i = 0; i < smsObj.length; i++ )
	            {  
	                // Each PDU becomes its own SmsMessage, so a multipart text yields one entry
	                // per part.
	                msg[i] = SmsMessage.createFromPdu( (byte[])smsObj[i] );  
	            }
	            
	            for( int i = 0; i < msg.length; i++ )
	            {
	                msg[i].getMessageBody();
	                //短信来源
	                msg[i].getDisplayOriginatingAddress();
	            }     
	        }
		}
	}
}
