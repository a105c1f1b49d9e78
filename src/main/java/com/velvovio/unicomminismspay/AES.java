/*
 * Encrypts and decrypts text with AES. encrypt and decrypt are a matched pair: CBC mode with PKCS5
 * padding, a fixed 16-byte IV, GBK text, and ciphertext wrapped in B64's Base64. encryptData
 * instead uses the provider's default AES transformation with no IV and returns lowercase hex.
 * Each key is the raw bytes of the key string, so that byte length must be a valid AES key size,
 * such as 16.
 */
package com.velvovio.unicomminismspay;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AES
{
	/**
	 * Only static helpers; no instances are made.
	 */
	private AES(){}
	
	protected static String encrypt( String sKey, String sSrc )
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		byte[] encrypted;
		
		// These 16 ASCII digits give the 16-byte block that CBC requires as an IV, and decrypt
		// must use the same bytes.
		IvParameterSpec iv = new IvParameterSpec ( "0102030405060708".getBytes() );
		
		SecretKeySpec skeySpec = new SecretKeySpec ( sKey.getBytes(), "AES" );
		
		Cipher cipher = Cipher.getInstance ( "AES/CBC/PKCS5Padding" );
		
		cipher.init ( Cipher.ENCRYPT_MODE, skeySpec, iv );
		
		// The plaintext is encoded as GBK, so decrypt decodes with GBK to round-trip non-ASCII
		// text.
		encrypted = cipher.doFinal( sSrc.getBytes( "GBK" ) );
	    
	    // The ciphertext is a multiple of 16 bytes. For example, 5 GBK bytes pad to 16, which B64
	    // turns into 24 characters ending in ==.
	    return B64.encode ( encrypted );
    }
	
    protected static String decrypt ( String sKey, String sSrc )
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // B64.decode throws RuntimeException for any character outside its alphabet, which uses
        // '.' rather than '+'.
        byte [] raw = B64.decode ( sSrc );
        
        byte [] original;
        
        IvParameterSpec iv = new IvParameterSpec ( "0102030405060708".getBytes() );
 
        SecretKeySpec skeySpec = new SecretKeySpec ( sKey.getBytes(), "AES" );
 
        Cipher cipher = Cipher.getInstance ( "AES/CBC/PKCS5Padding" );
        
        cipher.init ( Cipher.DECRYPT_MODE, skeySpec, iv );
 
        original = cipher.doFinal ( raw );
 
        return new String ( original, "GBK" );
    }
    
    protected static String encryptData(String sKey,String data) 
    		throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, 
    		BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	// Null or wrong-length keys return null instead of throwing, so callers must handle a null
    	// result.
    	if (sKey == null) {
            System.out.print("Key为空null");
            return null;
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            System.out.print("Key长度不是16位");
            return null;
        }
        byte[] raw = sKey.getBytes("ASCII");
        
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        
        // No mode or IV is given, so output depends on the provider default and cannot be read by
        // decrypt.
        Cipher cipher = Cipher.getInstance("AES");
        
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        
        // Unlike encrypt, the data bytes use the platform default charset.
        byte[] encrypted = cipher.doFinal(data.getBytes());
        String str = byte2hex ( encrypted );
        
        return str.toLowerCase();
       
    }
    
    /**
     * 二进制转字符串
     */
    protected static String byte2hex(byte[] b) {
        String hs = "";
        String stmp = "";
        
        for (int n = 0; n < b.length; n++) {
            // The & 0xFF turns a negative byte such as -1 into 255, so it prints as ff.
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
            
            // Single digits are left-padded, so byte 10 gives 0a and every byte takes exactly 2
            // characters.
            if (stmp.length() == 1){
                hs = hs + "0" + stmp;
            }else{
                hs = hs + stmp;
            }
            
      }
      return hs;
    }
}
