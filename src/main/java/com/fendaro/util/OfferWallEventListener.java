package com.fendaro.util;

import com.analytics.agent.AnalyticsAgent;
import com.pridatra.offerwall.DownloadListener2;

/**
 * Forwards offer-wall download events to analytics.
 */
final class OfferWallEventListener
  implements DownloadListener2
{
  final OfferWallSdk outer;

  OfferWallEventListener(OfferWallSdk paramOfferWallSdk)
  {
    this.outer = paramOfferWallSdk;
  }

  @Override
  public final void onDownloadEvent(int paramInt1, int paramInt2)
  {
    AnalyticsAgent.onEvent(this.outer.activity, "100", "" + paramInt1);
    switch (paramInt1)
    {
    case 3:
    case 4:
    default:
      return;
    case 2:
      AnalyticsAgent.onEvent(this.outer.activity, "105", "" + paramInt2);
      return;
    case 1:
      AnalyticsAgent.onEvent(this.outer.activity, "104", "" + paramInt2);
      return;
    // Case 5 falls out of the switch to the "106" event below.
    case 5:
    }
    AnalyticsAgent.onEvent(this.outer.activity, "106", "" + paramInt2);
  }

  @Override
  public final void onDownloadLog(String paramString)
  {
  }
}
