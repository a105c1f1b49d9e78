/*
 * Sends and fetches data over HTTP. sendHttpEncodeMsg decrypts a stored endpoint URL and hands it
 * to encryptAndPost. encryptAndPost AES-encrypts the JSON, Base64-encodes that text a second time
 * and builds the form body. postForm POSTs the body and, on a 200 reply, reverses both layers.
 * Failures print a stack trace and return null or an empty string rather than throwing. getMsg is
 * a separate plain GET through Apache HttpClient with 4-second timeouts.
 */
package com.velvovio.unicomminismspay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HttpUtil 
{
	private HttpUtil(){}
	
	protected static final String NETNUM_HTTP = "bcuarkFBSz5peMpjorrhzpOKF8RaO284KBuGJcDLt3edD.pK98nT8.9VmfWK3TXpCXuG4HyH67MaQHt3SXNl0w==";

	/**
	 * 通过http传输加密的消息
	 */
	protected static String sendHttpEncodeMsg ( JSONObject postjson )
	{
		String url = "";
		
		try 
		{
			// If decryption fails, url stays empty; postForm then hits MalformedURLException and
			// returns an empty string.
			url = AES.decrypt( "YOUR_URL_AES_KEY", "DojzxNnJSVu7HWRJeJ1G5WsksYoJmBWM8A0qdnnQoTiwkTIUxQ1P/cmDVrwFjbxX" );
		} 
		catch ( Exception e ) 
		{
			e.printStackTrace();
		}
		
		return encryptAndPost( url, postjson );
	}

	/**
	 * 对消息加密进行网络传输
	 */
	private static String encryptAndPost ( String httpUrl, JSONObject jsonObj )
	{
		String jsonstr = jsonObj.toString();
		String tkey = "YOUR_API_AES_KEY";
		
		String totalMsg;
		
		try 
		{
			//AES加密
			String jmdata = AES.encrypt( tkey, jsonstr );
			// AES.encrypt already returns B64 text, and encoding its bytes again adds a second
			// layer, so the server must decode twice. For example, 24 characters become 32.
			String b64Msg = B64.encode( jmdata.getBytes() );
			
			//请求正文
			totalMsg = "p=" + "1003" + new String( b64Msg );

			String result = postForm( httpUrl, totalMsg );
			
			return result;
		} 
		catch ( Exception e ) 
		{
			e.printStackTrace();
			// An encryption failure returns null, while postForm's network failures return an
			// empty string, so callers can see either.
			return null;
		}
	} 

	/**
	 * post形式请求，并进行解密
	 * 
	 * @param httpUrl request address
	 * @param requestString to be posted
	 * @return result from http post
	 */
	private static String postForm ( String httpUrl, String requestString )
	{
		URL url = null;
		HttpURLConnection con = null;
		OutputStream os = null;
		BufferedReader br = null;
		InputStreamReader isr = null;
		String result = "";
		byte[] b64Response;
		String jsonres;
		String recmsg;
		
		try
		{
			url = new URL ( httpUrl );
			con = ( HttpURLConnection )url.openConnection();
	
			con.setDoOutput( true );
			con.setUseCaches( false );

			con.setRequestMethod( "POST" );
			byte[] data = requestString.getBytes ( "UTF-8" );
			
			con.setRequestProperty( "Content-length", "" + data.length );
			con.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
			con.setRequestProperty( "Content-Version", "1.0" );
			con.setRequestProperty("Charset","UTF-8");
			con.setRequestProperty( "Connection", "Close" ); 
			con.setConnectTimeout( 4000 );
			
			os = con.getOutputStream();
			os.write( data );
			// Closing the stream sends the body before getResponseCode reads the reply.
			os.close();
			
			// Any status other than 200 falls through and returns an empty string.
			if ( 200 == con.getResponseCode() )
			{
				StringBuffer recstrBuff = new StringBuffer();
				isr = new InputStreamReader( con.getInputStream(), "UTF-8" );
				br = new BufferedReader( isr );
				String temp = null;
		
				while ( ( temp = br.readLine() ) != null)
				{
					// A newline follows every line, including the last. B64's decoder skips
					// whitespace only before each 4-character group, so line breaks must fall on
					// group boundaries.
					recstrBuff.append(temp).append("\n");
				}
		
				br.close();
				
				String response = recstrBuff.toString();
		
				try
				{
					b64Response = B64.decode ( response );
					
					// The decoded bytes are the inner B64 ciphertext text, which AES.decrypt
					// unwraps once more.
					jsonres = new String ( b64Response );
				
					recmsg = AES.decrypt ( "YOUR_API_AES_KEY", jsonres );
					
					return recmsg;
				}
				catch ( Exception e )
				{
					e.printStackTrace();
					return result;
				}
			}
		}
		catch ( MalformedURLException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		finally
		{
			if ( con != null )
			{
				// Runs on every path, including the returns inside the try block.
				con.disconnect ();
			}
		}

		return result;
	}
	
	/**
	 * 通过http GET获取消息
	 */
	protected static String getMsg ( String url )
	{
		String result = "";
		HttpGet httpRequest = new HttpGet ( url );
		
		HttpClient httpClient = new DefaultHttpClient();
		
		// Both timeouts are in milliseconds and are set by parameter name on a fresh client for
		// each call.
		httpClient.getParams().setParameter("http.connection.timeout", 4000);
		httpClient.getParams().setParameter("http.socket.timeout", 4000);

		try
		{
			HttpResponse httpResponse = httpClient.execute ( httpRequest );
		
			// The body is returned whatever the status code.
			result = EntityUtils.toString ( httpResponse.getEntity() );
			
			return result;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return result;
		}
		finally
		{
			// Each call builds its own client, so its connections are shut down here after every
			// request.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
