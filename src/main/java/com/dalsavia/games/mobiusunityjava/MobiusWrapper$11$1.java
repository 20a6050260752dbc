package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.unity3d.player.UnityPlayer;

class MobiusWrapper$11$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$11 parent;
  
  MobiusWrapper$11$1(MobiusWrapper$11 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Forwards the response data as JSON text to the Unity object MobiusSDK, method
   * getAllGoogleFriends, whatever the response status.
   */
  public void onCompleted(MobiusResponse response)
  {
    Log.d(MobiusWrapper.TAG, "getAllGoogleFriends() :: Response -" + response.getData().toString());
    UnityPlayer.UnitySendMessage("MobiusSDK", "getAllGoogleFriends", response.getData().toString());
  }
}
