/*
 * Accepts only names ending in ".apk", case-sensitive, so ClearApkDialogListener can find
 * downloaded packages in the app's files directory.
 */
package com.pridatra.offerwall;

import java.io.File;
import java.io.FilenameFilter;

final class ApkCleanFilter implements FilenameFilter {
    final ClearApkDialogListener owner;

    ApkCleanFilter(final ClearApkDialogListener owner) {
        this.owner = owner;
    }

    //~ Methods --------------------------------
    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".apk");
    }
}
