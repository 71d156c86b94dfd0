/*
 * Broadcast receiver whose onReceive ignores every intent it gets.
 */
package com.torrivel.sdklib.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomJPushReceiver extends BroadcastReceiver {

  @Override public void onReceive(Context context, Intent intent) {
  }
}
