package com.dalsavia.games.mobiusunityjava;

class MobiusWrapper$24
  implements Runnable
{
  /**
   * There is no null check here, so mobius must be set before this runs.
   */
  public void run()
  {
    MobiusWrapper.mobius.getHikeCurrentUser(new MobiusWrapper$24$1(this));
  }
}
