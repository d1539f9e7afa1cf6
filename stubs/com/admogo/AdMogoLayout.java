// Stand-in for the AdMogo banner SDK's view (not the real SDK): a plain banner with a word on it; a click reports onClickAd.
package com.admogo;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AdMogoLayout extends TextView {
	static final List<AdMogoLayout> shown = new ArrayList<AdMogoLayout>();
	AdMogoListener listener;

	public AdMogoLayout(Activity activity, String key) {
		super(activity);
		setText("广告");
		setTextColor(Color.WHITE);
		setTextSize(20);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(0, 102, 204));
		setHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.onClickAd();
			}
		});
		shown.add(this);
	}

	public void setAdMogoListener(AdMogoListener listener) {
		this.listener = listener;
	}
}
