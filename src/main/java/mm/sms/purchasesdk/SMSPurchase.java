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

/**
 * Entry point. One shared instance owns a task thread and a response thread that exchange
 * messages.
 */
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
   * Lazily creates the single instance. Both threads start on the first call.
   */
  public static SMSPurchase getInstance()
  {
    if (instance == null) {
      instance = new SMSPurchase();
    }
    return instance;
  }
  
  public void setAppInfo(String paramString1, String paramString2)
  {
    // Both values are required and are stored trimmed. Null or blank input throws before any state
    // changes.
    if ((paramString1 == null) || (paramString2 == null) || (paramString1.trim().length() == 0) || (paramString2.trim().length() == 0)) {
      throw sneakyThrow(new Exception("invalid app parameter, pls check it"));
    }
    Logger.init();
    AppContext.setAppInfo(paramString1.trim(), paramString2.trim());
  }
  
  /**
   * The task thread must be started before init(), because its handler binds to that thread's
   * looper.
   */
  private SMSPurchase()
  {
    this.taskThread = new TaskThread("purchase-task");
    this.taskThread.start();
    this.taskThread.init();
    
    this.responseThread = new HandlerThread("Response-thread");
    this.responseThread.start();
    this.smsReceiver = new SMSReceiver();
    
    // Runs on the response thread. what 0 routes an init result, 2 an order result, 5 finishes
    // billing, and 6 dispatches on the network type in arg2.
    this.responseHandler = new Handler(this.responseThread.getLooper())
    {
      public void handleMessage(Message paramAnonymousMessage)
      {
        int i = paramAnonymousMessage.arg1;
        int j = paramAnonymousMessage.arg2;
        InnerPurchaseListener localInnerPurchaseListener = (InnerPurchaseListener)paramAnonymousMessage.obj;
        switch (paramAnonymousMessage.what)
        {
        case 0: 
          PurchaseInternal.handleInitResult(SMSPurchase.this.taskHandler, SMSPurchase.this.responseHandler, localInnerPurchaseListener, i);
          break;
        case 2: 
          PurchaseInternal.handleOrderResult(SMSPurchase.this.taskHandler, SMSPurchase.this.responseHandler, localInnerPurchaseListener, i);
          break;
        case 5: 
          localInnerPurchaseListener.finishBilling();
          break;
        case 6: 
          // Any arg2 value other than the two dispatch types ends the order with code 1213.
          switch (j)
          {
          case 100002: 
            PurchaseInternal.dispatchOrder(localInnerPurchaseListener, SMSPurchase.this.responseHandler);
            super.handleMessage(paramAnonymousMessage);
            return;
          case 100003: 
            PurchaseInternal.dispatchQuery(localInnerPurchaseListener, SMSPurchase.this.responseHandler);
            super.handleMessage(paramAnonymousMessage);
            return;
          }
          Logger.debug(SMSPurchase.TAG, "SMSPurchase handleMessage netType = " + j);
          PurchaseInternal.handleOrderResult(SMSPurchase.this.taskHandler, SMSPurchase.this.responseHandler, localInnerPurchaseListener, 
            1213);
          super.handleMessage(paramAnonymousMessage);
          return;
        }
        super.handleMessage(paramAnonymousMessage);
      }
    };
    // Wired before any message is posted, because every task step replies through this handler.
    this.taskThread.setResponseHandler(this.responseHandler);
    this.taskHandler = this.taskThread.getTaskHandler();
  }
  
  public static String getDescription(int paramInt)
  {
    return PurchaseCode.getDescription(paramInt);
  }
  
  public static String getReason(int paramInt)
  {
    return PurchaseCode.getReason(paramInt);
  }
  
  /**
   * Validates input, takes the request lock with type 0, then posts init to the task thread. The
   * listener later gets onInitFinish.
   */
  public void smsInit(Context paramContext, OnSMSPurchaseListener paramOnSMSPurchaseListener)
  {
    int j;
    Message localMessage;
    if ((paramContext == null) || (!(paramContext instanceof Activity))) {
      throw sneakyThrow(new Exception("Context Object is null or Context Object is not instance of Activity"));
    }
    if (paramOnSMSPurchaseListener == null) {
      throw sneakyThrow(new Exception("OnPurchaseListener Object is null"));
    }
    // Only one request runs at a time. A call made while the lock is held throws instead of
    // queuing.
    if (!AppContext.tryLock(0)) {
      throw sneakyThrow(new Exception("Another request is processing"));
    }
    AppContext.setContext(paramContext);
    InnerPurchaseListener localInnerPurchaseListener = new InnerPurchaseListener(paramOnSMSPurchaseListener, this.taskHandler, this.responseHandler);
    if (this.smsReceiver == null) {
      this.smsReceiver = new SMSReceiver();
    }
    AppContext.prepare();
    int i = 1000;
    // A local init failure is reported on the calling thread, and onInitFinish releases the lock.
    if ((j = PurchaseInternal.init(paramContext)) != 1000)
    {
      localInnerPurchaseListener.onInitFinish(j);
      return;
    }
    localMessage = this.taskHandler.obtainMessage();
    localMessage.what = 0;
    localMessage.obj = localInnerPurchaseListener;
    localMessage.sendToTarget();
  }
  
  public void smsOrder(Context paramContext, String paramString, OnSMSPurchaseListener paramOnSMSPurchaseListener)
  {
    doOrder(paramContext, paramString, 1, false, paramOnSMSPurchaseListener, null);
  }
  
  public void smsOrder(Context paramContext, String paramString1, OnSMSPurchaseListener paramOnSMSPurchaseListener, String paramString2)
  {
    doOrder(paramContext, paramString1, 1, false, paramOnSMSPurchaseListener, paramString2);
  }
  
  /**
   * Shared order path. Both public overloads pass a count of 1.
   */
  private void doOrder(Context paramContext, String paramString1, int paramInt, boolean paramBoolean, OnSMSPurchaseListener paramOnSMSPurchaseListener, String paramString2)
  {
    InnerPurchaseListener localInnerPurchaseListener;
    Message localMessage;
    Logger.debug(TAG, "enter order ");
    if ((paramContext == null) || (!(paramContext instanceof Activity))) {
      throw sneakyThrow(new Exception("Context Object is null or Context Object is not instance of Activity"));
    }
    if (paramOnSMSPurchaseListener == null) {
      throw sneakyThrow(new Exception("OnPurchaseListener Object is null"));
    }
    if ((paramString1 == null) || (paramString1.trim().length() == 0)) {
      throw sneakyThrow(new Exception("Paycode is null"));
    }
    if (paramInt <= 0) {
      throw sneakyThrow(new Exception("orderCout must be greater than 0 "));
    }
    // User data longer than 16 characters after trimming is rejected. Null is stored as an empty
    // string.
    if ((paramString2 != null) && (paramString2.trim().length() > 16)) {
      throw sneakyThrow(new Exception("UserData Error! UserData's length must be greater than 16.You have input " + paramString2.length() + 
        " bytes"));
    }
    if (paramString2 == null)
    {
      AppContext.setUserData("");
    }
    else
    {
      AppContext.setUserData(paramString2);
    }
    // User data is stored before this check, so a rejected call still overwrites it.
    if (!AppContext.tryLock(2)) {
      throw sneakyThrow(new Exception("Another request is processing"));
    }
    Logger.debug(TAG, "enter order 1");
    AppContext.setContext(paramContext);
    AppContext.setPaycode(paramString1);
    AppContext.setOrderCount(paramInt);
    // The overlay stays up until finishBilling dismisses all dialogs.
    DialogManager.getInstance().showOverlay();
    localInnerPurchaseListener = new InnerPurchaseListener(paramOnSMSPurchaseListener, this.taskHandler, this.responseHandler);
    if (this.smsReceiver == null) {
      this.smsReceiver = new SMSReceiver();
    }
    AppContext.prepare();
    int i = 1000;
    // Here an init failure goes to the result dialog, not onInitFinish. showDialog keeps the lock,
    // and only finishBilling releases it.
    if ((i = PurchaseInternal.init(paramContext)) != 1000)
    {
      localInnerPurchaseListener.showDialog(i, null);
      return;
    }
    // Each order gets a new session id, set only after init succeeds.
    AppContext.setSessionId(AppContext.createSessionId());
    
    // Orders also start with an init message (what 0). handleInitResult then moves on to
    // authentication because of the request type.
    localMessage = this.taskHandler.obtainMessage();
    localMessage.what = 0;
    localMessage.obj = localInnerPurchaseListener;
    localMessage.sendToTarget();
    Logger.debug(TAG, "leave order ");
  }
  
  /**
   * Throws the given checked exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
  {
    // Callers write "throw sneakyThrow(...)" so the compiler sees a throw. This method never
    // returns normally.
    throw (T)paramThrowable;
  }
  
}
