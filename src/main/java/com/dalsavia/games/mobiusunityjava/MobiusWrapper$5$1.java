package com.dalsavia.games.mobiusunityjava;

import android.util.Log;

import com.dalsavia.games.social.impl.LoginStatus;
import com.dalsavia.games.social.impl.SocialNetwork;
import com.dalsavia.games.social.impl.SocialNetworkListener;

class MobiusWrapper$5$1
  implements SocialNetworkListener
{
  final MobiusWrapper$5 parent;
  
  MobiusWrapper$5$1(MobiusWrapper$5 parent)
  {
    this.parent = parent;
  }
  
  /**
   * The BSB user is fetched even when login reported an exception, so Unity still receives
   * onBSBLogin.
   */
  public void onLogin(SocialNetwork network, LoginStatus status, Exception e)
  {
    if (e != null) {
      Log.d(MobiusWrapper.TAG, "doBsbLogin() status : " + status.toString() + " Exception : " + e.getMessage());
    }
    MobiusWrapper.mobius.getBSBUserAsync(new MobiusWrapper$5$1$1(this));
  }
}
