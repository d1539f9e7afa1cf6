/*
 * Main-thread handler for OfferWall that acts on the int "msgtype" in each message's bundle. 201
 * marks the points as consumed, and 202 logs the failure and shows a network-error dialog. 203
 * shows the balance against the threshold, with buttons wired to ExitClickListener and
 * ClaimPointsClickListener. 204 sets pandaMode to 1, stores it as "userlevel" and shows a success
 * dialog. Any other type is ignored. The dialogs are built from pointsManager.context, so that
 * context must be able to show windows.
 */
package com.fendaro.util;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PointsHandler extends Handler {
	OfferWall pointsManager;

	public PointsHandler(OfferWall pointsManager) {
		this.pointsManager = pointsManager;
	}

	public final void handleMessage(Message msg) {
		Log.i("MyHandler", "handleMessage......");
		super.handleMessage(msg);
		Bundle b = msg.getData();
		// A missing key reads as 0 and falls through to the default branch.
		int type = b.getInt("msgtype");

		switch (type) {

		case 201: {

			Log.i("handle", "OPENAPP");
			pointsManager.markConsumed();
			
			break;
		}



		case 202: {
			com.analytics.agent.AnalyticsAgent.onEvent(this.pointsManager.context, "101", "failed2");

			//查询失败
			AlertDialog.Builder printDialog = new AlertDialog.Builder(
					this.pointsManager.context);
			
				printDialog
						.setMessage("获取积分失败，请检查网络是否打开...")
						.setPositiveButton("确定", null).show();
			
			break;
		}

		case 203: {
			//提示获取积分
			AlertDialog.Builder printDialog = new AlertDialog.Builder(
					this.pointsManager.context);
			printDialog
					.setTitle("积分查询")
					.setMessage(
							"你当前积分为"
									+ pointsManager.balance
									+ "，必须超过"+OfferWall.openMoneyThreshold+"积分才能打开游戏，现在去获取积分？")

					.setNegativeButton("否", new ExitClickListener(this))
					.setPositiveButton("是", new ClaimPointsClickListener(this))
					.show();
			break;
		}



		case 204: {
		

			com.analytics.agent.AnalyticsAgent.onEvent(this.pointsManager.context, "102", "levelup");
			PrefsStore pf = new PrefsStore();
			// The static value is set in memory and also stored under USER/userlevel, so it
			// outlives this process.
			DisplayConfig.pandaMode = 1;
			pf.putInt(this.pointsManager.context, "USER", "userlevel",
					DisplayConfig.pandaMode);
			AlertDialog.Builder printDialog = new AlertDialog.Builder(
					this.pointsManager.context);
			printDialog.setMessage(
					"成功升级为" + DisplayConfig.userTitle + "，请再点击一次进入")
					.setPositiveButton("确定", null).show();

			break;
		}

		default: {
			break;
		}
		}

	}
}
