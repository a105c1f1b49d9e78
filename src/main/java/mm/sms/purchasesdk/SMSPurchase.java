/*
 * Public entry point: a lazily created singleton that owns two looper threads. App calls validate
 * their arguments, take the AppContext lock, run PurchaseInternal.init on the caller's thread,
 * then post what 0 to the task thread. The task thread replies through the response handler built
 * here. That handler sends what 0 to init handling, what 2 to order handling, what 6 to carrier
 * dispatch and what 5 to finishBilling. Bad arguments are thrown as checked Exceptions without a
 * throws clause.
 */
package mm.sms.purchasesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import mm.sms.purchasesdk.sms.SMSReceiver;
import mm.sms.purchasesdk.ui.DialogManager;
import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;
import mm.sms.purchasesdk.util.NetworkUtil;

public class SMSPurchase
{
  public static final String TAG = SMSPurchase.class.getSimpleName();
  private static SMSPurchase instance;
  private SMSReceiver smsReceiver = null;
  private HandlerThread responseThread;
  private Handler responseHandler;
  private Handler taskHandler;
  private TaskThread taskThread;
  
  /**
   * The first call runs the constructor, which starts both threads.
   */
  public static SMSPurchase getInstance()
  {
    if (instance == null) {
      instance = new SMSPurchase();
    }
    return instance;
  }
  
  /**
   * Null or blank values throw. Both values are trimmed before they are stored, and the logger is
   * set up here.
   */
  public void setAppInfo(String appId, String appKey)
  {
    if ((appId == null) || (appKey == null) || (appId.trim().length() == 0) || (appKey.trim().length() == 0)) {
      throw sneakyThrow(new Exception("invalid app parameter, pls check it"));
    }
    Logger.init();
    AppContext.setAppInfo(appId.trim(), appKey.trim());
  }
  
  /**
   * start must come before init, because HandlerThread.getLooper returns null until the thread is
   * alive. The response handler must be set on the task thread before any message is posted, since
   * every TaskThread reply goes through it.
   */
  private SMSPurchase()
  {
    this.taskThread = new TaskThread("purchase-task");
    this.taskThread.start();
    this.taskThread.init();
    
    this.responseThread = new HandlerThread("Response-thread");
    this.responseThread.start();
    this.smsReceiver = new SMSReceiver();
    
    this.responseHandler = new Handler(this.responseThread.getLooper())
    {
      public void handleMessage(Message msg)
      {
        // arg1 carries a purchase or status code, and arg2 carries a network type for what 2 and
        // 6. obj is cast before the switch, so any message posted here must carry an
        // InnerPurchaseListener or null.
        int code = msg.arg1;
        int netType = msg.arg2;
        InnerPurchaseListener listener = (InnerPurchaseListener)msg.obj;
        switch (msg.what)
        {
        case 0: 
          PurchaseInternal.handleInitResult(SMSPurchase.this.taskHandler, SMSPurchase.this.responseHandler, listener, code);
          break;
        case 2: 
          PurchaseInternal.handleOrderResult(SMSPurchase.this.taskHandler, SMSPurchase.this.responseHandler, listener, code);
          break;
        case 5: 
          listener.finishBilling();
          break;
        case 6: 
          // The CHINA_UNICOM and CHINA_TELECOM types go to OrderDispatcher. Any other type,
          // CHINA_MOBILE included, is handled as a failed order with BILL_SMS_ERR.
          switch (netType)
          {
          case NetworkUtil.CHINA_UNICOM: 
            PurchaseInternal.dispatchOrder(listener, SMSPurchase.this.responseHandler);
            super.handleMessage(msg);
            return;
          case NetworkUtil.CHINA_TELECOM: 
            PurchaseInternal.dispatchQuery(listener, SMSPurchase.this.responseHandler);
            super.handleMessage(msg);
            return;
          }
          Logger.debug(SMSPurchase.TAG, "SMSPurchase handleMessage netType = " + netType);
          PurchaseInternal.handleOrderResult(SMSPurchase.this.taskHandler, SMSPurchase.this.responseHandler, listener, 
            PurchaseCode.BILL_SMS_ERR);
          super.handleMessage(msg);
          return;
        }
        super.handleMessage(msg);
      }
    };
    this.taskThread.setResponseHandler(this.responseHandler);
    this.taskHandler = this.taskThread.getTaskHandler();
  }
  
  public static String getDescription(int code)
  {
    return PurchaseCode.getDescription(code);
  }
  
  public static String getReason(int code)
  {
    return PurchaseCode.getReason(code);
  }
  
  /**
   * The lock is taken before init runs. If init fails, onInitFinish both reports the code and
   * releases the lock. A non-Activity context throws.
   */
  public void smsInit(Context context, OnSMSPurchaseListener listener)
  {
    int code;
    Message message;
    if ((context == null) || (!(context instanceof Activity))) {
      throw sneakyThrow(new Exception("Context Object is null or Context Object is not instance of Activity"));
    }
    if (listener == null) {
      throw sneakyThrow(new Exception("OnPurchaseListener Object is null"));
    }
    if (!AppContext.tryLock(0)) {
      throw sneakyThrow(new Exception("Another request is processing"));
    }
    AppContext.setContext(context);
    // Handlers are passed task first, then response, matching the field order in
    // InnerPurchaseListener.
    InnerPurchaseListener innerListener = new InnerPurchaseListener(listener, this.taskHandler, this.responseHandler);
    if (this.smsReceiver == null) {
      this.smsReceiver = new SMSReceiver();
    }
    AppContext.prepare();
    if ((code = PurchaseInternal.init(context)) != PurchaseCode.INIT_OK)
    {
      innerListener.onInitFinish(code);
      return;
    }
    message = this.taskHandler.obtainMessage();
    message.what = 0;
    message.obj = innerListener;
    message.sendToTarget();
  }
  
  public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener)
  {
    doOrder(context, paycode, 1, false, listener, null);
  }
  
  public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener, String userData)
  {
    doOrder(context, paycode, 1, false, listener, userData);
  }
  
  /**
   * Both public overloads pass orderCount 1, so the orderCount check cannot fail from them.
   */
  private void doOrder(Context context, String paycode, int orderCount, boolean paramBoolean, OnSMSPurchaseListener listener, String userData)
  {
    InnerPurchaseListener innerListener;
    Message message;
    Logger.debug(TAG, "enter order ");
    if ((context == null) || (!(context instanceof Activity))) {
      throw sneakyThrow(new Exception("Context Object is null or Context Object is not instance of Activity"));
    }
    if (listener == null) {
      throw sneakyThrow(new Exception("OnPurchaseListener Object is null"));
    }
    if ((paycode == null) || (paycode.trim().length() == 0)) {
      throw sneakyThrow(new Exception("Paycode is null"));
    }
    if (orderCount <= 0) {
      throw sneakyThrow(new Exception("orderCout must be greater than 0 "));
    }
    // userData is measured after trimming, so 16 characters pass and 17 throw. null is stored as
    // an empty string, and other values are stored untrimmed.
    if ((userData != null) && (userData.trim().length() > 16)) {
      throw sneakyThrow(new Exception("UserData Error! UserData's length must be greater than 16.You have input " + userData.length() + 
        " bytes"));
    }
    if (userData == null)
    {
      AppContext.setUserData("");
    }
    else
    {
      AppContext.setUserData(userData);
    }
    // The lock is released later by InnerPurchaseListener.finishBilling or onInitFinish.
    if (!AppContext.tryLock(2)) {
      throw sneakyThrow(new Exception("Another request is processing"));
    }
    Logger.debug(TAG, "enter order 1");
    AppContext.setContext(context);
    AppContext.setPaycode(paycode);
    AppContext.setOrderCount(orderCount);
    DialogManager.getInstance().showOverlay();
    innerListener = new InnerPurchaseListener(listener, this.taskHandler, this.responseHandler);
    if (this.smsReceiver == null) {
      this.smsReceiver = new SMSReceiver();
    }
    AppContext.prepare();
    int code;
    if ((code = PurchaseInternal.init(context)) != PurchaseCode.INIT_OK)
    {
      // An init failure during an order goes to a result dialog with null data, not straight to
      // the app.
      innerListener.showDialog(code, null);
      return;
    }
    // A new session id is created only after init has succeeded.
    AppContext.setSessionId(AppContext.createSessionId());
    
    message = this.taskHandler.obtainMessage();
    message.what = 0;
    message.obj = innerListener;
    message.sendToTarget();
    Logger.debug(TAG, "leave order ");
  }
  
  /**
   * Throws the given checked exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
  {
    // At each call site T is inferred as RuntimeException, so the checked Exception escapes
    // undeclared. The RuntimeException return type lets callers write throw sneakyThrow(...).
    throw (T)throwable;
  }
  
}
