/*
 * Maps the SDK's integer status codes to user-facing Chinese messages, and also keeps one shared
 * last-status value. The code constants fall into bands: 1000–1002 for success, 1100s for
 * initialization failures, 1200s for ordering failures and 1300s for telecom payment failures,
 * with -1 as the unknown error. getDescription and getReason both build the static lookup table
 * through init on first use. Both then prefer a custom message from AppContext over the table
 * text. The statusCode field is separate from the table and is only read and written through its
 * getter and setter.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

import mm.sms.purchasesdk.util.AppContext;

/**
 * 状态码类
 */
public class PurchaseCode
{
	/**
	 * 初始化
	 */
	public static final int INIT_OK = 1000;
	/**
	 * 订购
	 */
	public static final int ORDER_OK = 1001; // 订购请求成功
	/**
	 * 电信订购
	 */
	public static final int TELE_OK = 1002; // 电信请求成功

	/**
     * 未知异常
     */
	public static final int UNKNOWN_ERR = -1;   // 未知异常
	/**
	 * 初始化失败
	 */
	public static final int NOT_CMCC_ERR = 1100; // 请使用中国移动的手机
	/**
	 * Codes 1100 to 1114 are initialization failures; each one that init maps gets a message
	 * ending in 返回码, so the code number can be appended after it.
	 */
	public static final int PARAMETER_ERR = 1101; // 初始化参数有误
	public static final int NOGSM_ERR = 1102; // 非gsm手机
	public static final int INIT_TEST_APK = 1103; // 测试应用
	public static final int INIT_NO_ACTIVE = 1104; // 未激活
	public static final int INIT_NOT_CMCC = 1105; // 非中国移动的卡
	public static final int INIT_IMEI_ERR = 1106; // 获取IMEI失败
	public static final int INIT_SID_ERR = 1107; // 获取SID失败
	public static final int INIT_IMSI_ERR = 1108; // 获取IMSI失败
	public static final int INIT_PUBKEY_ERR = 1109; // 解析公钥错误
	public static final int INIT_SMS_ERR = 1110; // 初始化验证消息发送失败
	public static final int INIT_CHECK_ERR = 1111; // 验证应用的合法性失败
	public static final int INIT_EXCEPTION = 1112; // 初始化异常
	public static final int INIT_OTHER_ERR = 1113; // 其他错误
	public static final int INIT_TIMEOUT = 1114; // 初始化超时
	/**
	 * 订购失败
	 */
	public static final int BILL_XML_PARSE_ERR = 1200; // 解析错误
	/**
	 * Ordering failures run from 1200 to 1214; BILL_NOORDER (1202) gets no entry in init, so both
	 * lookup methods return the undefined-error text for it.
	 */
	public static final int BILL_CANCEL_FAIL = 1201; // 取消错误
	public static final int BILL_NOORDER = 1202; // 没有订单
	public static final int BILL_DIALOG_SHOWERROR = 1203; // 对话框显示错误
	public static final int BILL_INVALID_APP = 1204; // 非法应用
	public static final int BILL_INVALID_SIGN = 1205; // 非法签名
	public static final int BILL_INVALID_SIDSIGN = 1206; // 非法sid签名
	public static final int BILL_UNDEFINED_ERROR = 1207; // 未知错误
	public static final int BILL_SDK_ERROR = 1208; // sdk错误
	public static final int BILL_PAYCODE_ERR = 1209; // 计费代码错误
	public static final int BILL_PAYCODE_NULL = 1210; // 计费代码为空
	public static final int BILL_APP_SO_ERR = 1211; // so文件错误
	public static final int BILL_APP_ERR = 1212; // 应用错误
	public static final int BILL_SMS_ERR = 1213; // 短信发送失败
	public static final int ORDER_OK_TIMEOUT = 1214; // 订购成功,但短信发送超时


	/**
	 * 电信支付失败
	 */
	public static final int TELE_CONTEXT_NULL = 1300; // Context为空
	/**
	 * Telecom failures run from 1300 to 1312; init maps all of them to TeleParaErr except
	 * TELE_SMS_ERR, which maps to TelePermission.
	 */
	public static final int TELE_PAYCODE_ERR = 1301; // 计费点错误
	public static final int TELE_PKG_ERR = 1302; // 包名错误
	public static final int TELE_CHECK_ERR = 1303; // 校验错误
	public static final int TELE_USER_ERR = 1304; // 获取用户信息错误
	public static final int TELE_INIT_ERR = 1305; // 初始化错误
	public static final int TELE_OBJECT_ERR = 1306; // 创建对象失败
	public static final int TELE_ALIAS_ERR = 1307; // 别名错误
	public static final int TELE_CHANNEL_ERR = 1308; // 渠道号错误
	public static final int TELE_SERVICE_ERR = 1309; // 获取service错误
	public static final int TELE_USERDATA_ERR = 1310; // 用户信息错误
	public static final int TELE_ORDER_FORZON = 1311; // 计费点冻结
	public static final int TELE_SMS_ERR = 1312; // 短信发送失败




	/**
	 * 未定义错误
	 */
	public static final String UNDEFINED_ERR = "未定义错误";

	/*
	 * 错误信息
	 */
	private static final String TeleParaErr = "尊敬的用户，参数出错，购买失败。返回码：";
	/**
	 * Most of these texts end with 返回码 because the lookup methods append the numeric code after
	 * them; OrderOK and InitOK have no such suffix.
	 */
	private static final String TelePermission = "初尊敬的用户，无法发送短信，购买失败。返回码：";
	private static final String ErrorMsg = "尊敬的用户，订单生成失败，暂时无法购买。返回码：";
	private static final String ErrorInitMsg = "尊敬的用户，初始化失败，暂时无法购买。返回码：";
	private static final String ErrorInitSMSMsg = "尊敬的用户，激活信息发送失败，暂时无法购买。返回码：";
	private static final String ErrorInitTestMsg = "尊敬的用户，此应用为测试应用，无法购买商品。返回码：";
	private static final String ErrorBillCancelMsg = "尊敬的用户，您的订单已经取消。返回码：";
	private static final String InitMsg = "尊敬的用户，系统初始化失败，暂时无法购买。返回码：";
	private static final String NoneMccMsg = "尊敬的用户，该业务不支持非中国移动用户，请更换成中移动的SIM卡或将中移动SIM卡设为主卡。返回码：";
	private static final String NoneGSMMsg = "尊敬的用户，您所使用的是非GSM手机，暂时无法购买。返回码:";
	private static final String AuthNotDownload= "尊敬的用户，应用不是来自可信的下载源，请重新下载。返回码:";
	private static final String ErrorTimeout = "尊敬的用户，订购成功（短信发送超时）。返回码：";
	private static final String OrderOK = "尊敬的用户，话费支付成功后将以短信的方式通知您";
	private static final String InitOK = "初始化成功";
	
	/**
	 * Table from boxed Integer code to CodeInfo that stays null until the first getDescription or
	 * getReason call runs init; get(code) autoboxes the int, so lookups match the keys by value.
	 */
	private static HashMap mCodeInfo = null;
	
	/**
	 * 获取代码对应的描述
	 */
	public static String getDescription( int code )
	{
		// Builds the table lazily, so callers need no separate setup call before asking for a
		// message.
		if( mCodeInfo == null ) // 初始化
		{
			init();
		}
		
		// 返回信息
		String mse = AppContext.getCustomMessage( Integer.valueOf( code ) );
		// A non-blank custom message from AppContext wins over the table and always gets the code
		// appended, so a custom text for 1001 still yields that text followed by "1001", unlike
		// the table path.
		if( ( mse != null ) && ( mse.trim().length() > 0 ) )
		{
			return mse + code;
		}

		// 查找配置信息
		if( ( mCodeInfo.get( code ) == null ) || ( code <= 104 ) )
		{
			// Reached when the table has no entry or the code is 104 or below; that bound excludes
			// UNKNOWN_ERR (-1) even though init maps it, so getDescription(-1) gives this text
			// while getReason(-1) gives ErrorMsg.
			return "未定义错误";
		}
		else
		{
			// Codes above 1001 get their number appended: getDescription(1213) returns ErrorMsg
			// followed by "1213", and TELE_OK (1002) gets "1002" after OrderOK, while INIT_OK and
			// ORDER_OK return their text alone.
			if( code > 1001 )
			{
				return ((CodeInfo) mCodeInfo.get(code)).message + code;
			}
			else
			{
				return ((CodeInfo) mCodeInfo.get(code)).message;
			}
		}
	}
	
	/**
	 * Same lookup as getDescription except that there is no lower bound on the code, so any code
	 * present in the table, including -1, returns its mapped text.
	 */
	public static String getReason( int code )
	{
		if( mCodeInfo == null ) // 初始化
		{
			init();
		}
		
		// 返回信息
		String mse = AppContext.getCustomMessage( Integer.valueOf( code ) );
		if( ( mse != null ) && ( mse.trim().length() > 0 ) )
		{
			return mse + code;
		}

		// 查找配置信息
		if( ( mCodeInfo.get( code ) == null ) )
		{
			return "未定义错误";
		}
		else
		{
			if( code > 1001 )
			{
				return ((CodeInfo) mCodeInfo.get(code)).message + code;
			}
			else
			{
				// Reached for -1, 1000 and 1001, which return the mapped message without the code.
				return ((CodeInfo) mCodeInfo.get(code)).message;
			}
		}
	}
	

	/**
	 * 初始化错误信息
	 */
	private static void init()
	{
		// Each call builds a new table and adds entries in order; a later put for the same code
		// replaces the earlier one, so the order of the groups below decides the final text.
		mCodeInfo = new HashMap();

		// Both CodeInfo arguments receive the same string, and the lookup methods read only the
		// message field.
		mCodeInfo.put( INIT_OK, new CodeInfo( InitOK, InitOK ) );
		
		// 订单生成成功 
		mCodeInfo.put( ORDER_OK, new CodeInfo( OrderOK, OrderOK ) );
		mCodeInfo.put( TELE_OK, new CodeInfo( OrderOK, OrderOK ) );

		// 以下部分初始化错误码随后被初始化失败信息覆盖
		mCodeInfo.put( INIT_IMEI_ERR, new CodeInfo(ErrorMsg, ErrorMsg ));
		// These initialization codes hold ErrorMsg only briefly; the puts further down replace the
		// OTHER, SID, EXCEPTION, IMSI, PUBKEY, SMS and IMEI entries with initialization-failure
		// texts.
		mCodeInfo.put( INIT_OTHER_ERR, new CodeInfo(ErrorMsg, ErrorMsg ));
		mCodeInfo.put( INIT_SID_ERR, new CodeInfo(ErrorMsg, ErrorMsg ));
		mCodeInfo.put( INIT_EXCEPTION, new CodeInfo(ErrorMsg, ErrorMsg ));
		mCodeInfo.put( INIT_IMSI_ERR, new CodeInfo(ErrorMsg, ErrorMsg ));
		mCodeInfo.put( INIT_PUBKEY_ERR, new CodeInfo(ErrorMsg, ErrorMsg ));
		mCodeInfo.put( INIT_SMS_ERR, new CodeInfo(ErrorMsg, ErrorMsg ));

		// 非移动卡
		mCodeInfo.put( NOT_CMCC_ERR, new CodeInfo(NoneMccMsg, NoneMccMsg ));

		// 参数有误
		mCodeInfo.put( PARAMETER_ERR, new CodeInfo(InitMsg, InitMsg ));
		
		// 非GSM
		mCodeInfo.put( NOGSM_ERR, new CodeInfo(NoneGSMMsg, NoneGSMMsg ));
		
		// 未知异常
		mCodeInfo.put( UNKNOWN_ERR, new CodeInfo(ErrorMsg, ErrorMsg ));
		
		// 订购失败
		mCodeInfo.put( BILL_XML_PARSE_ERR, new CodeInfo(ErrorMsg, ErrorMsg ));
		mCodeInfo.put( BILL_CANCEL_FAIL, new CodeInfo(ErrorBillCancelMsg, ErrorBillCancelMsg ));
		mCodeInfo.put( BILL_DIALOG_SHOWERROR, new CodeInfo(ErrorMsg, ErrorMsg ));

		// 验证应用合法性失败
		mCodeInfo.put( BILL_INVALID_APP, new CodeInfo(AuthNotDownload, AuthNotDownload ));
		mCodeInfo.put( BILL_INVALID_SIGN, new CodeInfo(AuthNotDownload, AuthNotDownload ));
		mCodeInfo.put( BILL_INVALID_SIDSIGN,new CodeInfo( AuthNotDownload, AuthNotDownload));

		mCodeInfo.put( BILL_UNDEFINED_ERROR, new CodeInfo(ErrorMsg, ErrorMsg ));
		mCodeInfo.put( BILL_SDK_ERROR, new CodeInfo(ErrorMsg, ErrorMsg ));
		
		// 计费代码检测失败
		mCodeInfo.put( BILL_PAYCODE_ERR, new CodeInfo(AuthNotDownload, AuthNotDownload ));
		mCodeInfo.put( BILL_PAYCODE_NULL, new CodeInfo(AuthNotDownload, AuthNotDownload ));
		mCodeInfo.put( BILL_APP_SO_ERR, new CodeInfo(AuthNotDownload, AuthNotDownload ));
		mCodeInfo.put( BILL_APP_ERR, new CodeInfo( AuthNotDownload, AuthNotDownload));

		mCodeInfo.put(BILL_SMS_ERR, new CodeInfo(ErrorMsg, ErrorMsg ));
		mCodeInfo.put( ORDER_OK_TIMEOUT, new CodeInfo(ErrorTimeout, ErrorTimeout ));
		
		// 测试环境
		mCodeInfo.put( INIT_TEST_APK, new CodeInfo(ErrorInitTestMsg, ErrorInitTestMsg ));

		// 初始化失败
		mCodeInfo.put( INIT_NOT_CMCC, new CodeInfo( ErrorInitMsg, ErrorInitMsg ));
		mCodeInfo.put( INIT_NO_ACTIVE, new CodeInfo( ErrorInitMsg, ErrorInitMsg ));
		// Replaces the ErrorMsg entry set earlier, so getReason(1106) returns ErrorInitMsg
		// followed by "1106".
		mCodeInfo.put( INIT_IMEI_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg ));
		mCodeInfo.put( INIT_SID_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg ));
		mCodeInfo.put( INIT_IMSI_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg ));
		mCodeInfo.put( INIT_PUBKEY_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg ));
		//----激活信息发送失败
		mCodeInfo.put( INIT_SMS_ERR, new CodeInfo(ErrorInitSMSMsg, ErrorInitSMSMsg ));
		mCodeInfo.put( INIT_CHECK_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg ));
		mCodeInfo.put( INIT_EXCEPTION, new CodeInfo(ErrorInitMsg, ErrorInitMsg ));
		mCodeInfo.put( INIT_OTHER_ERR, new CodeInfo(ErrorInitMsg, ErrorInitMsg ));
		// INIT_TIMEOUT reuses the order-timeout text ErrorTimeout rather than an initialization
		// message.
		mCodeInfo.put( INIT_TIMEOUT, new CodeInfo(ErrorTimeout, ErrorTimeout ));
		
		// 电信订购返回结果编码
		mCodeInfo.put(TELE_CONTEXT_NULL, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo.put(TELE_PAYCODE_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo.put(TELE_PKG_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo.put(TELE_CHECK_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo.put(TELE_USER_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo.put(TELE_INIT_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo.put(TELE_OBJECT_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo.put(TELE_ALIAS_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo.put(TELE_CHANNEL_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo
				.put(TELE_SERVICE_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo.put(TELE_USERDATA_ERR, new CodeInfo(TeleParaErr, TeleParaErr));
		mCodeInfo
				.put(TELE_ORDER_FORZON, new CodeInfo(TeleParaErr, TeleParaErr));
		// Last put in the table; this is the only telecom code whose text reports that the SMS
		// could not be sent.
		mCodeInfo.put(TELE_SMS_ERR, new CodeInfo(TelePermission, TelePermission));

	}// end init

	/**
	 * Shared status slot that holds 0 until setStatusCode runs; the message table and lookup
	 * methods never read it.
	 */
	private static int statusCode = 0;

	public static int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * Overwrites the single static value seen by all callers; earlier values are not kept.
	 */
	public static void setStatusCode( int statusCode )
	{
		PurchaseCode.statusCode = statusCode;
	}
}
