package com.lorlador;

final class OfferStateListener implements FailureCallback {
  final LorladorOfferActivity activity;

  OfferStateListener(LorladorOfferActivity lorladorOfferActivity) {
    activity = lorladorOfferActivity;
  }

  @Override
  public final void onStart() {
  }

  @Override
  public final void onProgress(String pointsName, long pointsCode) {
    if (pointsCode == 0L) {
      LorladorOfferActivity offerActivity = activity;
      offerActivity.offerReady = true;
    }
    activity.pointsName = pointsName;
  }
}
