package com.unicom.wagarpass;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: runs {@link StartApp} under Robolectric through JUnitCore. */
public final class StartAppMain {
  public static void main(String[] args) {
    // Failures are printed with their full traces. The exit code is 0 only when the run passed.
    Result result = JUnitCore.runClasses(StartApp.class);
    for (Failure f : result.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.out.println(result.wasSuccessful() ? "app started OK" : "app start FAILED");
    // Robolectric leaves a non-daemon "SDK nn Main Thread" running: exit explicitly
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
