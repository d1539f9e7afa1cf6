/*
 * Accepts names ending in "owg", letting OfferWall.loadConfig tell whether a downloaded game list
 * exists before it falls back to the bundled asset.
 */
package com.pridatra.offerwall;

import java.io.File;
import java.io.FilenameFilter;

final class ConfigFileFilter implements FilenameFilter {
    final OfferWall owner;

    ConfigFileFilter(final OfferWall owner) {
        this.owner = owner;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith("owg");
    }
}
