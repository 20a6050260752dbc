package com.dalsavia.games.mobiusunityjava;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class MobiusWrapper$21
  implements Runnable
{
  public void run()
  {
    try
    {
      List<String> nidsList = new ArrayList<String>();
      JSONArray arr = new JSONArray(nidsList);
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
