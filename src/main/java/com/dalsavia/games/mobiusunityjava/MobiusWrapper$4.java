package com.dalsavia.games.mobiusunityjava;

class MobiusWrapper$4
  implements Runnable
{
  /**
   * There is no null check here, so mobius must be set before this runs.
   */
  public void run()
  {
    MobiusWrapper.mobius.openMobiusDialog(new MobiusWrapper$4$1(this));
  }
}
