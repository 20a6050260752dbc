package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the ids returned under each key of the data object and sends the captured message to
 * all of them at once.
 */
class MobiusWrapper$18
  implements MobiusResponseCallback
{
  private final Map message;
  
  MobiusWrapper$18(Map message)
  {
    this.message = message;
  }
  
  public void onCompleted(MobiusResponse response)
  {
    // On any status other than SUCCESS nothing is sent; the response is only logged.
    if (response.getStatus() == MobiusResponse.ResponseStatus.SUCCESS) {
      try
      {
        Log.d("Mobius", "Response : " + response.getData().toString());
        List<String> bsbIdsList = new ArrayList<String>();
        JSONObject dataObj = response.getData().getJSONObject("data");
        Iterator<String> iterator = dataObj.keys();
        // Ids from every key are merged into one list, so each key's array adds its entries in
        // array order.
        while (iterator.hasNext())
        {
          String fbId = iterator.next();
          JSONArray jsonArr = dataObj.getJSONArray(fbId);
          for (int i = 0; i < jsonArr.length(); i++)
          {
            bsbIdsList.add(jsonArr.getString(i));
            Log.d("SendGCM", "Id : " + jsonArr.getString(i));
          }
        }
        MobiusWrapper.mobius.sendGCMMessage(bsbIdsList, message, new MobiusWrapper$18$1(this));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    } else {
      Log.d("Mobius", "Something went wrong. Response : " + response.getData().toString());
    }
  }
}
