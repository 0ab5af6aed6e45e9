/*
 * Forwards process lifecycle events to MyApplication: on ON_START it calls onMoveToForeground and
 * then onStart, each only when there is no logger or the logger approves that method name. When
 * onAnyCalled is true it does nothing.
 */
package com.ZALVATO.PhotoVideoEditor;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  final MyApplication application;

  MyApplication_LifecycleAdapter(MyApplication application) {
    this.application = application;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAnyCalled,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAnyCalled) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        application.onMoveToForeground();
      }
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        application.onStart();
      }
    }
  }
}
