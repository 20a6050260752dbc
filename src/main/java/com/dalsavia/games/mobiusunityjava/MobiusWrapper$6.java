package com.dalsavia.games.mobiusunityjava;

class MobiusWrapper$6
  implements Runnable
{
  /**
   * Exceptions while starting the Google+ login are printed and swallowed; Unity then gets no reply.
   */
  public void run()
  {
    try
    {
      MobiusWrapper.mobius.doGooglePlusLogin(new MobiusWrapper$6$1(this));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
