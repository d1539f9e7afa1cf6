package com.lorlador;

final class OfferStateListener implements FailureCallback {
  final LorladorOfferActivity activity;

  OfferStateListener(LorladorOfferActivity lorladorOfferActivity) {
    activity = lorladorOfferActivity;
  }

  @Override
  public final void onError() {
  }

  @Override
  public final void onResult(String pointsName, long pointsCode) {
    if (pointsCode == 0L) {
      LorladorOfferActivity offerActivity = activity;
      offerActivity.exitPromptEnabled = true;
    }
    activity.currencyName = pointsName;
  }
}
