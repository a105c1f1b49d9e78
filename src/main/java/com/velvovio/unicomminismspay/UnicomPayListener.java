/*
 * Called by SMSSendReceiver once the billing SMS's sent status arrives.
 */
package com.velvovio.unicomminismspay;

/**
 * @ClassName UnicomPayListener
 * 计费结果回调接口：0为支付成功，其余为UnicomVariables中的错误码及其信息
 */
public interface UnicomPayListener {
	void onPaymentResponse(int resultCode, String resultMsg);
}
