/*
 * Singleton around the LorladorSdk points service. init stores the activity, starts the SDK,
 * requests the balance, creates the PointsHandler and restores the consumed flag from the "LCONF"
 * preferences. consume spends points; ConsumeCallback then posts actionType to the handler and
 * reloads the balance, which BalanceCallback writes into balance. getOfferStatus combines the
 * flag, balance and a configured threshold, and it and requestRefresh need init first.
 */
package com.fendaro.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.analytics.agent.AnalyticsAgent;
import com.lorlador.LorladorSdk;

public final class OfferWall
{
  private static final OfferWall instance = new OfferWall();
  /**
   * Minimum balance for status 1; replaced by the "openmoney" analytics config value whenever that
   * value is non-empty.
   */
  public static int openMoneyThreshold = 108;
  int actionType;
  /**
   * Stays -1 until BalanceCallback delivers a value; getOfferStatus treats -1 as not loaded.
   */
  long balance = -1L;
  Context context = null;
  AdManager callback = null;
  PointsHandler handler = null;
  boolean initialized = false;
  /**
   * Persisted as "is_consume" in "LCONF"; once true, getOfferStatus returns 2 without checking the
   * balance.
   */
  boolean consumed = false;

  private OfferWall()
  {
  }

  public static OfferWall getInstance()
  {
    return instance;
  }

  public static void initSdk()
  {
    LorladorSdk.launchActivity();
  }

  public final void consume(int amount, int actionType)
  {
    TelephonyManager telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
    Log.i("OfferWall", "消费:order_serial=" + telephonyManager.getDeviceId() + System.currentTimeMillis() + ",moneyTotal=" + amount + ",act=" + actionType);
    this.actionType = actionType;
    LorladorSdk.spendPoints(amount, new ConsumeCallback(this));
  }

  public final void init(Activity activity)
  {
    this.context = activity;
    this.callback = null;
    if (!this.initialized)
    {
      LorladorSdk.initSdk(activity, "YOUR_LORLADOR_APP_ID");
      LorladorSdk.setActivityClassName("com.fendaro.util.HidView");
      LorladorSdk.setServiceClassName("com.fendaro.util.HidService");
    }
    loadBalance();
    this.handler = new PointsHandler(this);
    this.consumed = this.context.getSharedPreferences("LCONF", Context.MODE_PRIVATE).getBoolean("is_consume", false);
    Log.i("getCONF", "is_consume=" + this.consumed);
  }

  public final void markConsumed()
  {
    SharedPreferences.Editor editor = this.context.getSharedPreferences("LCONF", Context.MODE_PRIVATE).edit();
    editor.putBoolean("is_consume", true);
    this.consumed = true;
    editor.commit();
    Log.i("setCONF", "is_consume=true");
  }

  public final void loadBalance()
  {
    LorladorSdk.registerListener(new BalanceCallback(this));
  }

  public final long getBalance()
  {
    return this.balance;
  }

  // 2: already consumed, -1: balance not loaded yet, 0: balance below threshold, 1: balance sufficient
  public final int getOfferStatus()
  {
    int status = -1;
    if(this.consumed)
    {
      status = 2;
    }
    else
    {
    	float currentBalance = this.balance;
    	if(currentBalance != -1.0F)
    	{
    		String openMoney = AnalyticsAgent.getConfigParams(this.context, "openmoney");
    		if (!("".equals(openMoney)))
    		{
    			// The config value must be a decimal integer; any other value throws
    			// NumberFormatException out of this method.
    			openMoneyThreshold = Integer.valueOf(openMoney).intValue();
    			Log.i("OFFERWALL", "OPENMONEY=" + openMoney);
    		}
    		// Example: with a threshold of 108, a balance of 50 posts message type 203 and returns
    		// 0, while a balance of 108 returns 1.
    		if (currentBalance < openMoneyThreshold)
    		{
    			Message message = new Message();
    			Bundle data = new Bundle();
    			data.putInt("msgtype", 203);
    			message.setData(data);
    			handler.sendMessage(message);
    			status = 0;
    		} else {
    			status = 1;
    		}
    	}
    }
    return status;
  }

  public final void requestRefresh()
  {
    Message message = new Message();
    Bundle data = new Bundle();
    data.putInt("msgtype", 202);
    message.setData(data);
    handler.sendMessage(message);
  }
}
