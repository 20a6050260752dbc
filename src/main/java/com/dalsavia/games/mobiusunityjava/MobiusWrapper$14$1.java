package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.unity3d.player.UnityPlayer;

class MobiusWrapper$14$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$14 parent;
  
  MobiusWrapper$14$1(MobiusWrapper$14 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Forwards the response data as JSON text to the Unity object MobiusSDK, method
   * getInAppGoogleFriendsPicker, whatever the response status.
   */
  public void onCompleted(MobiusResponse response)
  {
    Log.d(MobiusWrapper.TAG, "getInAppGoogleFriendsPicker() :: Response -" + response.getData().toString());
    UnityPlayer.UnitySendMessage("MobiusSDK", "getInAppGoogleFriendsPicker", response.getData().toString());
  }
}
