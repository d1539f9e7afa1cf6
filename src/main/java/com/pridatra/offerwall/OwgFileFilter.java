/*
 * Accepts file names ending in "owg"; no dot is needed, so "xowg" also matches.
 */
package com.pridatra.offerwall;

import java.io.File;
import java.io.FilenameFilter;

final class OwgFileFilter implements FilenameFilter{

	final OfferWallHandler owner;
	
	OwgFileFilter(OfferWallHandler handler) {
		this.owner = handler;
	}

    public final boolean accept(File dir, String filename) {
		return filename.endsWith("owg");
    }

}
