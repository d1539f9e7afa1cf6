/*
 * Opens the system's wireless settings through the activity when the network-error screen's
 * settings button is tapped.
 */
package com.lorlador;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * 网络错误界面的"修改设置"按钮: 打开系统的网络设置
 */
final class SettingsClickListener implements View.OnClickListener {
	final LorladorOfferActivity activity;

	SettingsClickListener(LorladorOfferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.launchIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
