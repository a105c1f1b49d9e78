/*
 * Background HandlerThread that runs the SDK's steps and posts each outcome to the response
 * handler set by SMSPurchase. Message what 0 starts the mobile agent, opens ConfigManager phase 1
 * and replies what 0 with INIT_OK. Message what 2 with arg1 0 runs the auth check in phase 2 and
 * replies what 2 with the status code; arg1 1 starts billing. orderFlag and authManager are static
 * and read by PurchaseInternal. orderFlag is reset on every message, so it reflects only the
 * latest task.
 */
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

public class TaskThread
  extends HandlerThread
{
  Handler taskHandler;
  Handler responseHandler;
  private static boolean orderFlag;
  private static AuthManager authManager;
  
  public TaskThread(String name)
  {
    super(name);
  }
  
  public void setResponseHandler(Handler handler)
  {
    this.responseHandler = handler;
  }
  
  /**
   * Must run after start(); getLooper() returns null until the thread is alive.
   */
  public void init()
  {
    this.taskHandler = new Handler(getLooper())
    {
      public void handleMessage(Message msg)
      {
        InnerPurchaseListener listener = (InnerPurchaseListener)msg.obj;
        
        Logger.debug("TaskThread", "ReqHandler Handler id:" + Thread.currentThread().getId());
        Logger.debug("TaskThread", "ReqHandler Handler name:" + Thread.currentThread().getName());
        TaskThread.orderFlag = false;
        switch (msg.what)
        {
        case 0: 
          TaskThread.this.initSdk(listener);
          break;
        case 7: 
          TaskThread.this.dispatchResult(listener, PurchaseCode.INIT_OK);
          break;
        case 2: 
          Logger.info("TaskThread", "ORDER_REQUEST ");
          int step = msg.arg1;
          msg.getData();
          int netType = msg.arg2;
          AppContext.setResultCode(-1);
          // arg1 0 authenticates and 1 orders, with arg2 as the network type. Other values do
          // nothing.
          if (step == 0)
          {
            TaskThread.this.authenticate(listener);
          }
          else if (step == 1)
          {
            TaskThread.this.order(listener, netType);
          }
          break;
        }
        super.handleMessage(msg);
      }
    };
  }
  
  /**
   * Builds the handler on first use if init was not called.
   */
  public Handler getTaskHandler()
  {
    if (this.taskHandler == null) {
      init();
    }
    return this.taskHandler;
  }
  
  private void initSdk(InnerPurchaseListener listener)
  {
    Logger.debug("TaskThread", "init() called");
    Logger.debug("TaskThread", "channelid =" + AppContext.getChannelId());
    MobileAgent.init(AppContext.getContext(), AppContext.getAppId(), AppContext.getChannelId());
    ConfigManager.phase = 1;
    ConfigManager.begin();
    Message message = this.responseHandler.obtainMessage();
    message.what = 0;
    message.obj = listener;
    message.arg1 = PurchaseCode.INIT_OK;
    message.sendToTarget();
  }
  
  /**
   * Replies with what 0, so the response thread treats the code as an init result. Task message 7
   * uses this to report INIT_OK without starting the agent.
   */
  private void dispatchResult(InnerPurchaseListener listener, int code)
  {
    Message message = this.responseHandler.obtainMessage();
    message.what = 0;
    message.arg1 = code;
    message.obj = listener;
    message.sendToTarget();
  }
  
  /**
   * The shared AuthManager is created once and then reused. Both branches send the same reply
   * shape. On success the status is first forced to 1202, which handleOrderResult turns into the
   * purchase dialog. On failure arg1 is whatever status checkAuth left.
   */
  private void authenticate(InnerPurchaseListener listener)
  {
    Logger.debug("TaskThread", " enter auth  ");
    if (authManager == null) {
      authManager = new AuthManager();
    }
    ConfigManager.phase = 2;
    ConfigManager.begin();
    int netType = NetworkUtil.getNetworkType();
    if (AuthChecker.checkAuth(authManager))
    {
      PurchaseCode.setStatusCode(1202);
      Message message = this.responseHandler.obtainMessage();
      message.what = 2;
      message.arg1 = PurchaseCode.getStatusCode();
      message.arg2 = netType;
      message.obj = listener;
      message.sendToTarget();
    }
    else
    {
      Logger.info("TaskThread", "AuthManager checkAuth ret = null.code=" + PurchaseCode.getStatusCode());
      Message message = this.responseHandler.obtainMessage();
      message.what = 2;
      message.arg1 = PurchaseCode.getStatusCode();
      message.arg2 = netType;
      message.obj = listener;
      message.sendToTarget();
    }
  }
  

  /**
   * arg1 captures the status code before dispatch. For CHINA_MOBILE, OrderDispatcher.order gets
   * the unsent message together with the AuthManager from an earlier authenticate, which is null
   * if none has run.
   */
  private void order(InnerPurchaseListener listener, int netType)
  {
    Logger.debug("TaskThread", " enter order  ");
    Message message = this.responseHandler.obtainMessage();
    message.what = 2;
    message.arg1 = PurchaseCode.getStatusCode();
    message.arg2 = netType;
    message.obj = listener;
    switch (netType)
    {
    // Only China Mobile bills and sets orderFlag. Unicom and Telecom reply at once, and any other
    // value sends no reply.
    case NetworkUtil.CHINA_MOBILE: 
      orderFlag = true;
      AppContext.setBillingFinished(false);
      OrderDispatcher.order(authManager, message);//走计费
      break;
    case NetworkUtil.CHINA_UNICOM: 
      message.sendToTarget();
      break;
    case NetworkUtil.CHINA_TELECOM: 
      message.sendToTarget();
    }
  }

  public static AuthManager getAuthManager()
  {
    return authManager;
  }
  
  /**
   * True only while the latest task message started billing, since every task message resets it to
   * false.
   */
  public static boolean getOrderFlag()
  {
    return orderFlag;
  }
}
