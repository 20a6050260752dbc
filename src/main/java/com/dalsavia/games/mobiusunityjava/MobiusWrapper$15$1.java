package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.unity3d.player.UnityPlayer;

class MobiusWrapper$15$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$15 parent;
  
  MobiusWrapper$15$1(MobiusWrapper$15 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Forwards the response data as JSON text to the Unity object MobiusSDK, method
   * getAllGoogleFriendsPicker, whatever the response status.
   */
  public void onCompleted(MobiusResponse response)
  {
    Log.d(MobiusWrapper.TAG, "getAllGoogleFriendsPicker() :: Response -" + response.getData().toString());
    UnityPlayer.UnitySendMessage("MobiusSDK", "getAllGoogleFriendsPicker", response.getData().toString());
  }
}
