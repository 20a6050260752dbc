package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;
import com.unity3d.player.UnityPlayer;

class MobiusWrapper$5$1$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$5$1 parent;
  
  MobiusWrapper$5$1$1(MobiusWrapper$5$1 parent)
  {
    this.parent = parent;
  }
  
  /**
   * Unity receives onBSBLogin, not doBsbLogin; the data is forwarded whatever the response status.
   */
  public void onCompleted(MobiusResponse response)
  {
    UnityPlayer.UnitySendMessage("MobiusSDK", "onBSBLogin", response.getData().toString());
    Log.d(MobiusWrapper.TAG, "doBsbLogin() :: Response -" + response.getData().toString());
  }
}
