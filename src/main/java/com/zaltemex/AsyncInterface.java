package com.zaltemex;

/**
 * Interface between responses and MyLoopjTask
 * 
 */
public interface AsyncInterface {
  void processFinish(String response); //have to override this method!
  /**
   * Called instead of processFinish when the request fails; the argument carries the failure text.
   */
  void processFailure(String response);
}
