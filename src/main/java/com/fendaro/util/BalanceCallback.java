/*
 * Receives the result of the listener registered by OfferWall.loadBalance and stores the reported
 * points in OfferWall's balance, replacing its -1 "not loaded" value; errors are only logged.
 */
package com.fendaro.util;

import android.util.Log;

import com.lorlador.FailureCallback;

final class BalanceCallback
  implements FailureCallback
{
  final OfferWall offerWall;

  BalanceCallback(OfferWall offerWall)
  {
    this.offerWall = offerWall;
  }

  @Override
  public final void onError()
  {
    Log.i("OfferWall", "get balance failed! ");
  }

  @Override
  public final void onResult(String currencyName, long points)
  {
    this.offerWall.balance = points;
    Log.i("OfferWall", "get balance = " + this.offerWall.balance);
  }
}
