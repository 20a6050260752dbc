package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class MobiusWrapper$22$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$22 parent;
  
  MobiusWrapper$22$1(MobiusWrapper$22 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Only logs the outcome of the request; Unity is not told whether it succeeded.
   */
  public void onCompleted(MobiusResponse response)
  {
    Log.d("FacebookInvite", "Response : " + response.getData().toString());
  }
}
