package com.unicom.wagarpass.share;

/**
 * execute before or after listener
 **/
public interface OnShareExecuteListener {

  /**
   * before current operation
   */
  public void onPreShareExecute();

  /**
   * after current operation
   */
  public void onPostShareExecute();

}
