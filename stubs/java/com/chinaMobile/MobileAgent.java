package com.chinaMobile;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for China Mobile's analytics SDK, which is not served: it only logs the start that the
 * purchase SDK reports.
 */
public class MobileAgent
{
  public static void init(Context context, String appId, String channelId)
  {
    Log.i("MobileAgent", "init appId=" + appId + " channel=" + channelId);
  }
}
