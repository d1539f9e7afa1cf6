/*
 * Receives the user's currency state. A balance of zero turns on the activity's exit prompt, and
 * the currency name is stored on every result. Errors are ignored.
 */
package com.lorlador;

final class OfferStateListener implements FailureCallback {
  final LorladorOfferActivity activity;

  OfferStateListener(LorladorOfferActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onError() {
  }

  @Override
  public final void onResult(String currencyName, long points) {
    if (points == 0L) {
      activity.exitPromptEnabled = true;
    }
    activity.currencyName = currencyName;
  }
}
