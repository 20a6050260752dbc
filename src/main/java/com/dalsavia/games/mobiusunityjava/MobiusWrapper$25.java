package com.dalsavia.games.mobiusunityjava;

import com.dalsavia.hike.sdk.HikeUserFilter;

class MobiusWrapper$25
  implements Runnable
{
  private final int hikeFilter;
  private final int maxAllowableFriendsSelection;
  private final String title;
  
  MobiusWrapper$25(int hikeFilter, int maxAllowableFriendsSelection, String title)
  {
    this.hikeFilter = hikeFilter;
    this.maxAllowableFriendsSelection = maxAllowableFriendsSelection;
    this.title = title;
  }
  
  public void run()
  {
    // Any hikeFilter other than 0, 1 or 2 keeps this favourites default instead of failing.
    HikeUserFilter userFilter = HikeUserFilter.FILTER_IS_FAVOURITE;
    // 0 selects favourites, 1 users on Hike, 2 users not on Hike.
    switch (hikeFilter)
    {
    case 0: 
      userFilter = HikeUserFilter.FILTER_IS_FAVOURITE;
      break;
    case 1: 
      userFilter = HikeUserFilter.FILTER_ON_HIKE;
      break;
    case 2: 
      userFilter = HikeUserFilter.FILTER_NOT_ON_HIKE;
    }
    // There is no null check, so mobius must be set before this runs.
    MobiusWrapper.mobius.getHikeFriendsPickerDialog(userFilter, maxAllowableFriendsSelection, title, new MobiusWrapper$25$1(this));
  }
}
