/*
 * Android helpers shared by the payment code: looking up resource ids by name, reading the
 * subscriber ID, and hex-encoded SHA digests. They also store and read strings and ints in the
 * private "data" SharedPreferences file. SMSInfo reads its monthly month and amount values through
 * getShareData and getIntShareData and builds its SMS signature with sha1. Missing stored values
 * read back as "" or 0, never null.
 */
package com.velvovio.unicomminismspay;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourceTool 
{
	/**
	 * Not final, so any class in the package can change it.
	 */
	protected static int SDK_DATA_REQ = 1000;
	protected static final String Day_FLAG = "day";
	protected static final String SDK_AVAILABLE_FLAG = "sdk_available_flag";
	protected static final String KEY_SHA = "SHA-256"; 
	
	protected static int GetResourceId( Context context, String name, String type ) 
	{
		int id = 0;
		String packageName = context.getPackageName();
		// getIdentifier returns 0 when no resource matches, so 0 means not found.
		id = context.getResources().getIdentifier( name, type, packageName );

		return id;
	}
	
	/**
	 * 获取IMSI
	 * @return imsi
	 */
	protected static String getSubscriberId( Context context )
	{
		String imsi = "";
		TelephonyManager telephonyManager = ( TelephonyManager ) context.getSystemService(Context.TELEPHONY_SERVICE);
		// This needs the READ_PHONE_STATE permission, and null with no SIM is mapped to "".
		imsi = telephonyManager.getSubscriberId();
		if ( !TextUtils.isEmpty( imsi ) )
		{
			return imsi;
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * 在SharedPreferences中储存数据
	 */
	protected static void setShareData( Context context, String key, String value )
	{
		SharedPreferences sp = context.getSharedPreferences( "data", Context.MODE_PRIVATE );
		SharedPreferences.Editor Ed = sp.edit();
		Ed.putString( key, value );
		// commit writes synchronously and blocks the caller until the file is saved.
		Ed.commit();
	}
	
	/**
	 * 从SharedPreferences获取数据
	 */
	protected static String getShareData( Context context, String key )
	{
		SharedPreferences userInfo = context.getSharedPreferences( "data", Context.MODE_PRIVATE );
		// An absent key yields the "" default, and the null check also covers a stored null.
		String value = userInfo.getString( key, "" );
		if ( value == null )
		{
			return "";
		}
		else
		{
			return value;
		}
	}
	
	/**
	 * 在SharedPreferences中储存int类型数据
	 */
	protected static void setIntShareData(Context context, String key, int value) 
	{
		SharedPreferences sp = context.getSharedPreferences( "data", Context.MODE_PRIVATE );
		SharedPreferences.Editor Ed = sp.edit();
		Ed.putInt( key, value );
		Ed.commit();
	}
	
	/**
	 * 从SharedPreferences获取int类型数据
	 */
	protected static int getIntShareData(Context context, String key)
	{
		SharedPreferences userInfo = context.getSharedPreferences( "data", Context.MODE_PRIVATE );
		// An absent key reads as 0, so a month with nothing recorded starts from zero.
		int value = userInfo.getInt( key, 0 );
		
		return value;
	}
   
	/**
	 * 计算SHA-1摘要，返回十六进制字符串
	 */
	public static String sha1(String text) throws UnsupportedEncodingException,NoSuchAlgorithmException
    {
        MessageDigest messageDigest;
        // "SHA" is the JCA name for SHA-1, whose 20-byte digest becomes 40 hex characters here;
        // SMSInfo keeps the first 32.
        messageDigest=MessageDigest.getInstance("SHA");
        messageDigest.update(text.getBytes("utf8"));
        byte[]  data=messageDigest.digest();
        StringBuilder stringBuilder=new StringBuilder(data.length<<1);
        
        for(int i=0;i<data.length;i++)
        {
            // The high nibble comes first; the & 0x0f drops sign extension, so byte -1 gives ff.
            stringBuilder.append(Character.forDigit((data[i]>>4)&0x0f, 16));
            stringBuilder.append(Character.forDigit(data[i]&0x0f, 16));
        }
        
        return stringBuilder.toString();
    }
	
	/**
	 * SHA加密
	 */
	public static String encryptSHA(byte[] data) throws NoSuchAlgorithmException 
	{
		// SHA-256 produces 32 bytes, so the result is 64 hex characters.
		MessageDigest sha = MessageDigest.getInstance(KEY_SHA);
		sha.update(data);
    
		String sha256Str = bytes2Hex(sha.digest());
		return sha256Str;
	}
	
	/**
	 * byte2Hex
	 */
	public static String bytes2Hex(byte[] bts) 
	{
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) 
		{
			// Same padding rule as AES.byte2hex: byte 5 becomes 05.
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) 
			{
				des += "0";
			}
			des += tmp;
		}
		
		return des;
	}
}
