package com.fendaro.util;

import android.util.Log;

import com.lorlador.FailureCallback;

/**
 * Receives the asynchronous balance result and stores it on the shared OfferWall.
 */
final class BalanceCallback
  implements FailureCallback
{
  final OfferWall outer;

  BalanceCallback(OfferWall paramOfferWall)
  {
    this.outer = paramOfferWall;
  }

  /**
   * On failure, balance keeps its previous value, which is -1 if it was never loaded.
   */
  @Override
  public final void onError()
  {
    Log.i("OfferWall", "get balance failed! ");
  }

  @Override
  public final void onResult(String paramString, long paramLong)
  {
    OfferWall localOfferWall = this.outer;
    long l = paramLong;
    localOfferWall.balance = l;
    Log.i("OfferWall", "get balance = " + this.outer.balance);
  }
}
