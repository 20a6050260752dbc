package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.unity3d.player.UnityPlayer;

class MobiusWrapper$13$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$13 parent;
  
  MobiusWrapper$13$1(MobiusWrapper$13 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Forwards the response data as JSON text to the Unity object MobiusSDK, method
   * getInAppFbFriendsPicker, whatever the response status.
   */
  public void onCompleted(MobiusResponse response)
  {
    Log.d(MobiusWrapper.TAG, "getInAppFbFriendsPicker() :: Response -" + response.getData().toString());
    UnityPlayer.UnitySendMessage("MobiusSDK", "getInAppFbFriendsPicker", response.getData().toString());
  }
}
