/*
 * Declares the entry points of the native smsiap library, which the static initializer loads once
 * when the class is first used. Every method here is implemented natively. AbiDetector calls init
 * and then reads getLastError for the resulting code.
 */
package mm.sms.purchasesdk.fingerprint;

import mm.sms.purchasesdk.util.Logger;

public class IdentifyApp {

    static {
        // An Exception raised while loading is only logged at debug level and not rethrown, so
        // class initialisation still completes.
        try {
            System.loadLibrary("smsiap");
        } catch (Exception e) {
            Logger.debug("IdentifyApp", "loadLibrary faile" + e.getMessage());
        }
    }

    public static native boolean init(Object aContext, String abi, int mode);

    public static native int getLastError();

    public static native String md5(byte[] data);

    public static native String generateTransactionID(String appId, String optCode,
            String channel, String appPayCode, String validateCode, String price,
            String paycode);

    public static native String decryptPapaya(String papaya);

    public static native String saveSMS(String appID, String appKey, String security, String sms,
            String terminalId);

    public static native String SMSOrderContent(String spid, String appid, String appkey,
            String appkeyValidate, String appname, String gname, String extendInfo, String context,
            String sec, String validateCode);
}
