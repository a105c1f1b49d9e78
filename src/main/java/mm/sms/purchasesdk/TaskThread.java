package mm.sms.purchasesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.chinaMobile.MobileAgent;

import mm.sms.purchasesdk.auth.AuthManager;
import mm.sms.purchasesdk.auth.OrderDispatcher;
import mm.sms.purchasesdk.check.AuthChecker;
import mm.sms.purchasesdk.config.ConfigManager;
import mm.sms.purchasesdk.util.AppContext;
import mm.sms.purchasesdk.util.Logger;
import mm.sms.purchasesdk.util.NetworkUtil;

/**
 * Worker thread that runs requests and replies through responseHandler. orderFlag and authManager
 * are static, so all instances share them.
 */
public class TaskThread
  extends HandlerThread
{
  Handler taskHandler;
  Handler responseHandler;
  private static boolean orderFlag;
  private static AuthManager authManager;
  
  public TaskThread(String paramString)
  {
    super(paramString);
  }
  
  public void setResponseHandler(Handler paramHandler)
  {
    this.responseHandler = paramHandler;
  }
  
  /**
   * Call only after start(). Before that, getLooper returns null.
   */
  public void init()
  {
    this.taskHandler = new Handler(getLooper())
    {
      public void handleMessage(Message paramAnonymousMessage)
      {
        InnerPurchaseListener localInnerPurchaseListener = (InnerPurchaseListener)paramAnonymousMessage.obj;
        
        Logger.debug("TaskThread", "ReqHandler Handler id:" + Thread.currentThread().getId());
        Logger.debug("TaskThread", "ReqHandler Handler name:" + Thread.currentThread().getName());
        // Reset on every message, so getOrderFlag reflects only the latest request.
        TaskThread.orderFlag = false;
        switch (paramAnonymousMessage.what)
        {
        case 0: 
          TaskThread.this.initSdk(localInnerPurchaseListener);
          break;
        // what 7 posts an init result of 1000.
        case 7: 
          TaskThread.this.dispatchResult(localInnerPurchaseListener, 1000);
          break;
        case 2: 
          Logger.info("TaskThread", "ORDER_REQUEST ");
          int i = paramAnonymousMessage.arg1;
          paramAnonymousMessage.getData();
          int j = paramAnonymousMessage.arg2;
          AppContext.setResultCode(-1);
          // arg1 0 authenticates and 1 orders, with arg2 as the order kind. Other values do
          // nothing.
          if (i == 0)
          {
            TaskThread.this.authenticate(localInnerPurchaseListener);
          }
          else if (i == 1)
          {
            TaskThread.this.order(localInnerPurchaseListener, j);
          }
          break;
        }
        super.handleMessage(paramAnonymousMessage);
      }
    };
  }
  
  /**
   * Lazily builds the handler, although SMSPurchase already calls init() right after start().
   */
  public Handler getTaskHandler()
  {
    if (this.taskHandler == null) {
      init();
    }
    return this.taskHandler;
  }
  
  private void initSdk(InnerPurchaseListener paramInnerPurchaseListener)
  {
    Logger.debug("TaskThread", "init() called");
    int i = 1000;
    Logger.debug("TaskThread", "channelid =" + AppContext.getChannelId());
    MobileAgent.init(AppContext.getContext(), AppContext.getAppId(), AppContext.getChannelId());
    // Phase 1 covers init; authenticate sets phase 2 before its own begin.
    ConfigManager.phase = 1;
    ConfigManager.begin();
    Message localMessage = this.responseHandler.obtainMessage();
    localMessage.what = 0;
    localMessage.obj = paramInnerPurchaseListener;
    localMessage.arg1 = i;
    localMessage.sendToTarget();
  }
  
  private void dispatchResult(InnerPurchaseListener paramInnerPurchaseListener, int paramInt)
  {
    Message localMessage = this.responseHandler.obtainMessage();
    localMessage.what = 0;
    localMessage.arg1 = paramInt;
    localMessage.obj = paramInnerPurchaseListener;
    localMessage.sendToTarget();
  }
  
  private void authenticate(InnerPurchaseListener paramInnerPurchaseListener)
  {
    Logger.debug("TaskThread", " enter auth  ");
    // One AuthManager is reused by later orders and by the purchase dialog.
    if (authManager == null) {
      authManager = new AuthManager();
    }
    ConfigManager.phase = 2;
    ConfigManager.begin();
    int i = NetworkUtil.getNetworkType();
    // Both branches reply with what 2. arg1 carries the status code (1202 on success) and arg2 the
    // network type.
    if (AuthChecker.checkAuth(authManager))
    {
      PurchaseCode.setStatusCode(1202);
      Message localMessage = this.responseHandler.obtainMessage();
      localMessage.what = 2;
      localMessage.arg1 = PurchaseCode.getStatusCode();
      localMessage.arg2 = i;
      localMessage.obj = paramInnerPurchaseListener;
      localMessage.sendToTarget();
    }
    else
    {
      Logger.info("TaskThread", "AuthManager checkAuth ret = null.code=" + PurchaseCode.getStatusCode());
      Message localMessage = this.responseHandler.obtainMessage();
      localMessage.what = 2;
      localMessage.arg1 = PurchaseCode.getStatusCode();
      localMessage.arg2 = i;
      localMessage.obj = paramInnerPurchaseListener;
      localMessage.sendToTarget();
    }
  }
  

  private void order(InnerPurchaseListener paramInnerPurchaseListener, int paramInt)
  {
    Logger.debug("TaskThread", " enter order  ");
    Message localMessage = this.responseHandler.obtainMessage();
    localMessage.what = 2;
    // The status code is captured when the message is built, before the dispatcher runs.
    localMessage.arg1 = PurchaseCode.getStatusCode();
    localMessage.arg2 = paramInt;
    localMessage.obj = paramInnerPurchaseListener;
    switch (paramInt)
    {
    // Only 100001 bills and sets orderFlag. 100002 and 100003 reply at once, and any other value
    // sends no reply.
    case 100001: 
      orderFlag = true;
      AppContext.setBillingFinished(Boolean.valueOf(false));
      OrderDispatcher.order(authManager, localMessage);//走计费
      break;
    case 100002: 
      localMessage.sendToTarget();
      break;
    case 100003: 
      localMessage.sendToTarget();
    }
  }

  public static AuthManager getAuthManager()
  {
    return authManager;
  }
  
  public static boolean getOrderFlag()
  {
    return orderFlag;
  }
}
