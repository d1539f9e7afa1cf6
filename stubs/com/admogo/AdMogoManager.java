// Stand-in for the AdMogo banner SDK's manager (not the real SDK): clear() forgets the banners shown.
package com.admogo;

public final class AdMogoManager {
	public static void clear() {
		for (AdMogoLayout layout : AdMogoLayout.shown)
			layout.listener = null;
		AdMogoLayout.shown.clear();
	}
}
