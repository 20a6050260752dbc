package com.dalsavia.games.mobiusunityjava;

class MobiusWrapper$11
  implements Runnable
{
  public void run()
  {
    // Skipped unless mobius exists and Google Plus is signed in; Unity then receives no reply.
    if ((MobiusWrapper.mobius != null) && (MobiusWrapper.mobius.isGPlusSignedIn()))
    {
      MobiusWrapper.mobius.getGPlusFriendsAsync(new MobiusWrapper$11$1(this));
    }
  }
}
