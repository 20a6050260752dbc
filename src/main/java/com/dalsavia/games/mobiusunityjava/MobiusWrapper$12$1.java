package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.unity3d.player.UnityPlayer;

class MobiusWrapper$12$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$12 parent;
  
  MobiusWrapper$12$1(MobiusWrapper$12 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Forwards the response data as JSON text to the Unity object MobiusSDK, method
   * getInvitableFbFriendsPicker, whatever the response status.
   */
  public void onCompleted(MobiusResponse response)
  {
    Log.d(MobiusWrapper.TAG, "getInvitableFbFriendsPicker() :: Response -" + response.getData().toString());
    UnityPlayer.UnitySendMessage("MobiusSDK", "getInvitableFbFriendsPicker", response.getData().toString());
  }
}
