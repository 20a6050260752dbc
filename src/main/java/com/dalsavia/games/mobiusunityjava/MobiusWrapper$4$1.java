package com.dalsavia.games.mobiusunityjava;

import com.dalsavia.games.social.impl.MobiusResponse;
import com.dalsavia.games.social.impl.MobiusResponseCallback;

class MobiusWrapper$4$1
  implements MobiusResponseCallback
{
  final MobiusWrapper$4 parent;
  
  MobiusWrapper$4$1(MobiusWrapper$4 parent)
  {
    this.parent = parent;
  }
  
  /**
   * The response is ignored; closing the dialog reports nothing to Unity.
   */
  public void onCompleted(MobiusResponse response) {}
}
