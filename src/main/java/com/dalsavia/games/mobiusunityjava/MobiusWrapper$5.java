package com.dalsavia.games.mobiusunityjava;

class MobiusWrapper$5
  implements Runnable
{
  /**
   * Exceptions while starting login are printed and swallowed; Unity then gets no reply.
   */
  public void run()
  {
    try
    {
      MobiusWrapper.mobius.doBSBLogin(new MobiusWrapper$5$1(this));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
