/*
 * Caches the image and title views of one grid cell so OfferGridAdapter can rebind a recycled cell
 * without rebuilding it.
 */
package com.pridatra.offerwall;

import android.widget.ImageView;
import android.widget.TextView;

final class GridViewHolder {
    public TextView title;
    public ImageView image;
    final OfferGridAdapter owner;

    GridViewHolder(OfferGridAdapter owner) {
        this.owner = owner;
    }
}
