/*
 * List adapter that binds each offer to a row inflated from LayoutIds.itemLayout, filling an icon
 * plus name, version and file-size text. As in OfferGridAdapter, offers and bitmaps are parallel
 * lists read at the same position, and the icon goes through BitmapLoader.transform when the
 * offer's package is not installed. Rows are recycled: the holder with the four looked-up views is
 * stored as the row's tag the first time and read back afterwards.
 */
package com.pridatra.offerwall;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.offerwall.app.AppHelper;
import com.pridatra.offerwall.model.Game;
import com.pridatra.offerwall.util.BitmapLoader;

import java.util.List;

public final class OfferListAdapter extends BaseAdapter {
    //~ Instance fields ------------------------
    private Context context = null;
    private List offers = null;
    private List bitmaps = null;
    private LayoutInflater inflater = null;
    private AppHelper appHelper = null;

    //~ Constructors ---------------------------
    public OfferListAdapter(Context context, List offers, List bitmaps) {
        this.context = context;
        this.offers = offers;
        this.bitmaps = bitmaps;
        this.appHelper = new AppHelper(context);
        this.inflater = LayoutInflater.from(context);
    }

    //~ Methods --------------------------------
    @Override
    public final int getCount() {
        return this.offers.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.offers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OfferViewHolder holder;
        if (convertView == null) {
            // With no parent given, the root view's layout_ attributes from the XML are not
            // applied.
            convertView = this.inflater.inflate(LayoutIds.itemLayout, null);
            holder = new OfferViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(ViewIds.image);
            holder.title = (TextView) convertView.findViewById(ViewIds.name);
            holder.subtitle = (TextView) convertView.findViewById(ViewIds.version);
            holder.detail = (TextView) convertView.findViewById(ViewIds.size);
            convertView.setTag(holder);
        } else {
            holder = (OfferViewHolder) convertView.getTag();
        }

        // Installation is checked on every bind, so an app installed while the list is shown
        // changes its icon at the next rebind.
        if (!this.appHelper.isInstalled(((Game) this.offers.get(position)).
                    getPackageName())) {
            holder.image.setImageBitmap(BitmapLoader.transform((Bitmap) this.bitmaps.get(position)));
        } else {
            holder.image.setImageBitmap((Bitmap) this.bitmaps.get(position));
        }

        holder.title.setText(((Game) this.offers.get(position)).getName());
        holder.subtitle.setText(((Game) this.offers.get(position)).getVersion());
        holder.detail.setText(((Game) this.offers.get(position)).getFileSize());

        return convertView;
    }
}
