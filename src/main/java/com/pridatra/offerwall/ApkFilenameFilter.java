/*
 * Applies the same case-sensitive ".apk" suffix test for OfferWall.deleteApkFiles, which deletes
 * every matching file.
 */
package com.pridatra.offerwall;

import java.io.File;
import java.io.FilenameFilter;

final class ApkFilenameFilter implements FilenameFilter {
	final OfferWall owner;

	ApkFilenameFilter(OfferWall owner) {
		this.owner = owner;
	}

	//~ Methods --------------------------------
	@Override
	public final boolean accept(File dir, String name) {
		return name.endsWith(".apk");
	}
}
