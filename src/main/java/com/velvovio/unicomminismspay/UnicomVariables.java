/*
 * Holds the status codes and messages reported through UnicomPayListener: 0 for success and 101 to
 * 115 for errors. Each ERROR_n equals 100 plus n and is paired with the message constant whose
 * name ends in _n.
 */
package com.velvovio.unicomminismspay;

/**
 * @ClassName UnicomVariables 错误和状态码的汇总
 */
public class UnicomVariables {
	/**
	 * Protected members are also visible across the package, which is how the loader, the handlers
	 * and the payment class read them.
	 */
	protected static final int SUCCESS = 0;
	protected static final int ERROR_1 = 101;
	protected static final int ERROR_2 = 102;
	protected static final int ERROR_3 = 103;
	/**
	 * ERROR_4 with TIME_OUT_ERROR_4 is what SmsTimeoutHandler reports after the 15-second wait.
	 */
	protected static final int ERROR_4 = 104;
	protected static final int ERROR_5 = 105;
	protected static final int ERROR_6 = 106;
    protected static final int ERROR_7 = 107;
    protected static final int ERROR_8 = 108;
    protected static final int ERROR_9 = 109;
    protected static final int ERROR_10 = 110;
    protected static final int ERROR_11 = 111;
    protected static final int ERROR_12 = 112;
    protected static final int ERROR_13 = 113;
    protected static final int ERROR_14 = 114;
    /**
     * ERROR_15 marks an unmatched good or channel, or an empty field, in the XML. ERROR_2 is the
     * loader's fallback when reading stops early.
     */
    protected static final int ERROR_15 = 115;
	
	protected static final String PURCHASE_SUCCESS = "支付成功!";
	protected static final String PARA_ERROR_1 = "输入参数错误";
	protected static final String XML_LOAD_ERROR_2 = "配置文件读取错误";
	protected static final String TOO_MORE_ERROR_3 = "充值额度已经超过上限";
	protected static final String TIME_OUT_ERROR_4 = "短信发送超时";
	protected static final String SEND_SMS_ERROR_5 = "短信发送失败";
	protected static final String GET_PERSISSION_ERROR_6 = "获取权限失败";
    protected static final String NOT_UNICOM_ERROR_7 = "非联通sim卡,无法进行支付";
    protected static final String GET_SIM_ERROR_8 = "获取运营商失败";
    protected static final String XML_READ_ERROR_9 = "配置文件内容错误";
    protected static final String HTTP_ERROR_10 = "网络连接异常";
    protected static final String PRODUCT_ERROR_11 = "商品无法支付";
    protected static final String UNKOWN_RESULT_ERROR_12 = "未知的结果返回异常";
    protected static final String COST_MONEY_ERROR_13 = "支付金额错误";
    protected static final String ENTER_PARAMETER_ERROR_14 = "参数输入错误";
    protected static final String ENTER_PARAMETER_OR_XML_READ_ERROR_15 = "配置文件内容错误或者参数输入错误";

}
