package com.dalsavia.games.mobiusunityjava;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class MobiusWrapper$23$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$23 parent;
  
  MobiusWrapper$23$1(MobiusWrapper$23 parent)
  {
    this.parent = parent;
  }
  
  /**
   * The response is ignored; the send result is never reported.
   */
  public void onCompleted(MobiusResponse response) {}
}
