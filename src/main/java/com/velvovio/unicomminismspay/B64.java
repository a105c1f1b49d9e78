package com.velvovio.unicomminismspay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class B64
{
    private B64() {}

	/**
	* The 64 characters of the alphabet in base 64 order, using '.' and '/'
	* for the values 62 and 63.
	*/
    private static final char alphabet[] =
        ( "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        + "abcdefghijklmnopqrstuvwxyz"
        + "0123456789./" ).toCharArray();
    
    protected static String encode ( byte raw[] )
    {
        int rawLength = raw.length;
        StringBuffer buffer = new StringBuffer ( raw.length * 3 / 2 );
        int end = rawLength - 3;
        int i = 0;
        // group counter; no line breaks are written
        int groupCount = 0;
        
        while ( i <= end )
        {
            int d = ( ( ( raw[i] & 0x0FF ) << 16 ) | ( ( raw[i + 1] & 0x0FF ) << 8 ) | ( raw[i + 2] & 0x0FF ) );
            buffer.append ( alphabet[ ( d >> 18 ) & 0x3F] );
            buffer.append ( alphabet[ ( d >> 12 ) & 0x3F] );
            buffer.append ( alphabet[ ( d >> 6 ) & 0x3F] );
            buffer.append ( alphabet[d & 0x3F] );
            i += 3;
            
            if ( groupCount++ >= 14 )
                groupCount = 0;
        }
        
        if ( i == ( rawLength + 0 - 2 ) )
        {
            int d = ( ( ( raw[i] & 0x0FF ) << 16 ) | ( ( raw[i + 1] & 255 ) << 8 ) );
            
            buffer.append ( alphabet[ ( d >> 18 ) & 0x3F] );
            buffer.append ( alphabet[ ( d >> 12 ) & 0x3F] );
            buffer.append ( alphabet[ ( d >> 6 ) & 0x3F] );
            buffer.append ( "=" );
        } 
        else if ( i == ( rawLength + 0 - 1 ) )
        {
            int d = ( raw[i] & 255 ) << 16;
            
            buffer.append ( alphabet[ ( d >> 18 ) & 0x3F] );
            buffer.append ( alphabet[ ( d >> 12 ) & 0x3F] );
            buffer.append ( "==" );
        }
        
        return buffer.toString();
    }
    
    private static int decodeChar(char code)
    {
        if (code >= 'A' && code <= 'Z') return code - 'A';
        if (code >= 'a' && code <= 'z') return 26 + code - 'a';
        if (code >= '0' && code <= '9') return 26 + 26 + code - '0';
        switch (code)
        {
        case '.': return 62;
        case '/': return 63;
        case '=': return 0;
        }
        
        throw new RuntimeException("unexpected code: " + code);
    }

    /**
     * Decodes Base64 data.
     * Whitespace before each 4-character group is skipped.
     *
     * @param s  a String containing the Base64 encoded data
     * @return   an array containing the decoded data bytes
     * @throws   RuntimeException if invalid data is present
     */
    protected static byte[] decode(final String s)
    {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	try
    	{
    		decodeTo(s, bos);
    	}
    	catch (IOException e)
    	{
    		throw new RuntimeException();
    	}
    	byte[] decodedBytes = bos.toByteArray();
        try 
        {
        	bos.close();
        } 
        catch (IOException ex)
        {
        	System.err.println("Error while decoding BASE64: " + ex.toString());
        }
        
        return decodedBytes;
    }
    
    /**
     * Decodes Base64 data into octets written to the given stream.
     *
     * @param base64Data  String containing Base64 data
     * @param os  stream receiving the decoded bytes
     * @throws  IOException if writing to the stream fails
     */
    private static void decodeTo ( final String base64Data, OutputStream os ) throws IOException 
    {
        int pos = 0;
        
        final int len = base64Data.length();
        
        while ( true )
        {
            // skip whitespace and control characters between groups
            if ( pos < len && base64Data.charAt(pos) <= ' ' )
            {
                pos++;
                continue;
            }
            
            if ( pos == len )
                return;
            
            int buf = ( decodeChar(base64Data.charAt(pos)) << 18 )
                + ( decodeChar(base64Data.charAt(pos + 1)) << 12 )
                + ( decodeChar(base64Data.charAt(pos + 2)) << 6 )
                + decodeChar(base64Data.charAt(pos + 3));
            
            os.write((buf >> 16) & 0xff);
            if (base64Data.charAt(pos + 2) == '=') 
                return;
            os.write((buf >> 8) & 0xff);
            if (base64Data.charAt(pos + 3) == '=') 
                break;
            os.write(buf & 0xff);
            
            pos += 4;
        }
    }
}
