package com.dalsavia.games.mobiusunityjava;

import java.util.List;
import java.util.Map;

class MobiusWrapper$23
  implements Runnable
{
  private final String actionName;
  private final String base64Image;
  private final String buttonText;
  private final String description;
  private final List hikeIdList;
  private final Map message;
  private final String notificationText;
  private final String title;
  
  /**
   * Captures every argument of one Hike message; run passes them through unchanged and in this
   * order.
   */
  MobiusWrapper$23(List hikeIdList, Map message, String title, String description, String notificationText, String base64Image, String buttonText, String actionName)
  {
    this.hikeIdList = hikeIdList;
    this.message = message;
    this.title = title;
    this.description = description;
    this.notificationText = notificationText;
    this.base64Image = base64Image;
    this.buttonText = buttonText;
    this.actionName = actionName;
  }
  
  /**
   * There is no null check, so mobius must be set before this runs.
   */
  public void run()
  {
    MobiusWrapper.mobius.sendHikeMessage(hikeIdList, message, title, description, notificationText, base64Image, buttonText, actionName, new MobiusWrapper$23$1(this));
  }
}
