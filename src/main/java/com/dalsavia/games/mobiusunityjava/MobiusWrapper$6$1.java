package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.LoginStatus;
import com.dalsavia.games.social.impl.SocialNetwork;
import com.dalsavia.games.social.impl.SocialNetworkListener;

class MobiusWrapper$6$1
  implements SocialNetworkListener
{
  final MobiusWrapper$6 parent;
  
  MobiusWrapper$6$1(MobiusWrapper$6 parent)
  {
    this.parent = parent;
  }
  
  /**
   * The Google+ user is fetched even when login reported an exception, so Unity still receives
   * onGooglePlusLogin.
   */
  public void onLogin(SocialNetwork network, LoginStatus status, Exception e)
  {
    if (e != null) {
      Log.d(MobiusWrapper.TAG, "doGooglePlusLogin() status : " + status.toString() + " Exception : " + e.getMessage());
    }
    MobiusWrapper.mobius.getGPlusUserAsync(new MobiusWrapper$6$1$1(this));
  }
}
