package com.dalsavia.games.mobiusunityjava;

class MobiusWrapper$15
  implements Runnable
{
  private final int maxAllowableFriendsSelection;
  private final String title;
  
  MobiusWrapper$15(int maxAllowableFriendsSelection, String title)
  {
    this.maxAllowableFriendsSelection = maxAllowableFriendsSelection;
    this.title = title;
  }
  
  /**
   * The selection limit and title pass through unchecked; when mobius is null nothing happens and
   * Unity gets no reply.
   */
  public void run()
  {
    if (MobiusWrapper.mobius != null) {
      MobiusWrapper.mobius.getGoogleFriendsPickerDialog(maxAllowableFriendsSelection, title, new MobiusWrapper$15$1(this));
    }
  }
}
