package com.dalsavia.games.mobiusunityjava;

import android.os.Bundle;

import com.dalsavia.games.social.impl.Mobius;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MobiusWrapper$22
  implements Runnable
{
  private final String ids;
  private final String messageBody;
  
  MobiusWrapper$22(String messageBody, String ids)
  {
    this.messageBody = messageBody;
    this.ids = ids;
  }
  
  public void run()
  {
    Mobius mobius = MobiusWrapper.mobius;
    try
    {
      if (mobius != null)
      {
        Bundle params = new Bundle();
        // messageBody must hold a JSON object; a null body throws NullPointerException, which the
        // JSONException catch does not handle.
        JSONObject jObject = new JSONObject(messageBody.trim());
        Iterator<?> keys = jObject.keys();
        while (keys.hasNext())
        {
          String key = (String)keys.next();
          // Every value, nested objects included, goes into the Bundle as its string form.
          if ((jObject.get(key) instanceof JSONObject)) {
            params.putString(key, jObject.getString(key).toString());
          } else {
            params.putString(key, jObject.getString(key));
          }
        }
        // Set after the loop, so ids replaces any "to" key given in messageBody.
        params.putString("to", ids);
        MobiusWrapper.mobius.sendFBRequest(params, new MobiusWrapper$22$1(this));
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
