package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.unity3d.player.UnityPlayer;

class MobiusWrapper$6$1$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$6$1 parent;
  
  MobiusWrapper$6$1$1(MobiusWrapper$6$1 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Forwards the response data as JSON text to the Unity object MobiusSDK, method
   * onGooglePlusLogin, whatever the response status.
   */
  public void onCompleted(MobiusResponse response)
  {
    Log.d(MobiusWrapper.TAG, "doGooglePlusLogin() :: Response -" + response.getData().toString());
    UnityPlayer.UnitySendMessage("MobiusSDK", "onGooglePlusLogin", response.getData().toString());
  }
}
