package com.dalsavia.games.mobiusunityjava;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class MobiusWrapper$21
  implements Runnable
{
  private final String ids;
  
  MobiusWrapper$21(String ids)
  {
    this.ids = ids;
  }
  
  /**
   * ids is the JSON array of the request ids to delete.
   */
  public void run()
  {
    try
    {
      List<String> nidsList = new ArrayList<String>();
      JSONArray arr = new JSONArray(ids);
      for (int i = 0; i < arr.length(); i++) {
        nidsList.add(arr.getString(i));
      }
      int count = nidsList.size();
      // An empty list returns early, so deleteFBRequest is never called with nothing to delete.
      if (count <= 0) {
        return;
      }
      MobiusWrapper.mobius.deleteFBRequest(nidsList, new MobiusWrapper$21$1(this));
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
