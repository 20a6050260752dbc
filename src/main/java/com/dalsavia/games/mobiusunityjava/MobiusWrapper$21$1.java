package com.dalsavia.games.mobiusunityjava;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class MobiusWrapper$21$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$21 parent;
  
  MobiusWrapper$21$1(MobiusWrapper$21 parent)
  {
    this.parent = parent;
  }
  
  /**
   * The response is ignored; the result of deleting requests is never reported.
   */
  public void onCompleted(MobiusResponse response) {}
}
