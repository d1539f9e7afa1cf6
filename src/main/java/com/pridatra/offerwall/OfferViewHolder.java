/*
 * Caches a list row's icon and three text views so OfferListAdapter skips findViewById when a row
 * is recycled.
 */
package com.pridatra.offerwall;

import android.widget.ImageView;
import android.widget.TextView;

final class OfferViewHolder {
    public TextView detail;
    public ImageView image;
    public TextView title;
    public TextView subtitle;
    final OfferListAdapter owner;

    OfferViewHolder(final OfferListAdapter owner) {
        this.owner = owner;
    }
}
