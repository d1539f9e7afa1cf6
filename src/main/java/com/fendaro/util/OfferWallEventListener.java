/*
 * Forwards offer-wall download events to AnalyticsAgent. Every action is reported under event
 * "100", and actions 1, 2 and 5 also report the item id under their own event.
 */
package com.fendaro.util;

import com.analytics.agent.AnalyticsAgent;
import com.pridatra.offerwall.DownloadListener;

final class OfferWallEventListener
  implements DownloadListener
{
  final OfferWallSdk offerWallSdk;

  OfferWallEventListener(OfferWallSdk offerWallSdk)
  {
    this.offerWallSdk = offerWallSdk;
  }

  @Override
  public final void onDownloadEvent(int action, int itemId)
  {
    AnalyticsAgent.onEvent(this.offerWallSdk.activity, "100", "" + action);
    switch (action)
    {
    case 3:
    case 4:
    // Actions 3, 4 and any other value stop after the generic event. Case 5 leaves the switch and
    // reaches the event below.
    default:
      return;
    case 2:
      AnalyticsAgent.onEvent(this.offerWallSdk.activity, "105", "" + itemId);
      return;
    case 1:
      AnalyticsAgent.onEvent(this.offerWallSdk.activity, "104", "" + itemId);
      return;
    case 5:
    }
    AnalyticsAgent.onEvent(this.offerWallSdk.activity, "106", "" + itemId);
  }

  @Override
  public final void onDownloadLog(String info)
  {
  }
}
