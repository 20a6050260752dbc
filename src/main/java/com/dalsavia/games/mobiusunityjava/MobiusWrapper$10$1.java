package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.unity3d.player.UnityPlayer;

class MobiusWrapper$10$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$10 parent;
  
  MobiusWrapper$10$1(MobiusWrapper$10 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Forwards the response data as JSON text to the Unity object MobiusSDK, method
   * getInvitableFbFriends, whatever the response status.
   */
  public void onCompleted(MobiusResponse response)
  {
    Log.d(MobiusWrapper.TAG, "getInvitableFbFriends() :: Response -" + response.getData().toString());
    UnityPlayer.UnitySendMessage("MobiusSDK", "getInvitableFbFriends", response.getData().toString());
  }
}
