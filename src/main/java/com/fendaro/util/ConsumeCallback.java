/*
 * Handles the outcome of OfferWall.consume's spend request. On success it posts the stored
 * actionType to OfferWall's handler, reloads the balance and reports an analytics event; on
 * failure it logs and reports another event. OfferWall.init must have set context and handler
 * first.
 */
package com.fendaro.util;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.analytics.agent.AnalyticsAgent;
import com.lorlador.PointsCallback;

final class ConsumeCallback
  implements PointsCallback
{
  final OfferWall offerWall;

  ConsumeCallback(OfferWall offerWall)
  {
    this.offerWall = offerWall;
  }

  @Override
  public final void onSuccess()
  {
    Log.i("OfferWall", "消费成功,t=" + this.offerWall.actionType);
    Message message = new Message();
    Bundle data = new Bundle();
    data.putInt("msgtype", this.offerWall.actionType);
    message.setData(data);
    this.offerWall.handler.sendMessage(message);
    this.offerWall.loadBalance();
    AnalyticsAgent.onEvent(this.offerWall.context, "42", "" + this.offerWall.actionType);
  }

  @Override
  public final void onFailure()
  {
    Log.i("OfferWall", "不存在该类型的消费动作ID");
    AnalyticsAgent.onEvent(this.offerWall.context, "43", "点乐消费错误");
  }
}
