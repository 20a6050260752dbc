package com.dalsavia.games.mobiusunityjava;

class MobiusWrapper$20
  implements Runnable
{
  /**
   * There is no null check here, so mobius must be set before this runs.
   */
  public void run()
  {
    MobiusWrapper.mobius.getAllFBRequestData(new MobiusWrapper$20$1(this));
  }
}
