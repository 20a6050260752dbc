package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class MobiusWrapper$18$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$18 parent;
  
  MobiusWrapper$18$1(MobiusWrapper$18 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Only logs the result of sending the GCM message; nothing is reported to Unity.
   */
  public void onCompleted(MobiusResponse response)
  {
    Log.d("SendGCM", "Response : " + response.getData().toString());
  }
}
