package com.dalsavia.games.mobiusunityjava;

class MobiusWrapper$10
  implements Runnable
{
  /**
   * Does nothing when mobius is null, so Unity then receives no reply.
   */
  public void run()
  {
    if (MobiusWrapper.mobius != null) {
      MobiusWrapper.mobius.getFBInvitableFriendsAsync(new MobiusWrapper$10$1(this));
    }
  }
}
