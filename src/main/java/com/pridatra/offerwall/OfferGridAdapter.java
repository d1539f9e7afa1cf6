/*
 * Grid adapter that shows each offer as a vertical cell with an icon above a centred title, both
 * sized from the ScreenConfig scale factors. offers and bitmaps are parallel lists read at the
 * same position, so they must hold the same number of entries in the same order. Cells are built
 * in code on first use and later recycled through a GridViewHolder kept in the view's tag. The
 * icon is passed through BitmapLoader.transform when the offer's package is not installed and
 * shown as is otherwise.
 */
package com.pridatra.offerwall;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.offerwall.app.AppHelper;
import com.pridatra.offerwall.model.Game;
import com.pridatra.offerwall.util.BitmapLoader;
import com.pridatra.offerwall.util.ScreenConfig;

import java.util.List;

public final class OfferGridAdapter extends BaseAdapter {
    //~ Instance fields ------------------------
    private Context context;
    /**
     * Game objects in display order; getCount and getItem read it directly.
     */
    private List offers;
    /**
     * Decoded icons, one per offer at the same index.
     */
    private List bitmaps;
    private Bitmap defaultBitmap;
    private AppHelper appHelper;

    //~ Constructors ---------------------------
    public OfferGridAdapter(Context context, List offers, List bitmaps, Bitmap defaultBitmap) {
        this.context = context;
        this.offers = offers;
        this.bitmaps = bitmaps;
        this.defaultBitmap = defaultBitmap;
        this.appHelper = new AppHelper(context);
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
        // The position doubles as the id, so ids follow list order rather than the offer.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on every call; on the recycled path it is replaced by the one
        // stored in the view's tag.
        GridViewHolder holder = new GridViewHolder(this);
        View itemView;
        if (convertView == null) {
            itemView = new LinearLayout(this.context);
            ((LinearLayout) itemView).setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(this.context);
            imageView.setId(0);
            // Sizes are design pixels times the scale, e.g. widthScale 1.5 gives an icon 135 px
            // wide; the third argument is the layout weight.
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                (int) (90.0F * ScreenConfig.widthScale),
                (int) (95.0F * ScreenConfig.heightScale), 17.0F);
            ((LinearLayout) itemView).addView(imageView, imageParams);
            imageView.setPadding((int) (5.0F * ScreenConfig.widthScale),
                (int) (5.0F * ScreenConfig.heightScale),
                (int) (5.0F * ScreenConfig.widthScale),
                (int) (1.0F * ScreenConfig.heightScale));
            TextView textView = new TextView(this.context);
            textView.setId(1);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (30.0F * ScreenConfig.heightScale), 17.0F);
            ((LinearLayout) itemView).addView(textView, titleParams);
            ((LinearLayout) itemView).setGravity(Gravity.CENTER);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setPadding(0, 0, 0,
                    (int) (5.0F * ScreenConfig.heightScale));
            // Text size scales with the average of both factors: 12 when both are at least 1,
            // otherwise 15, so scales 1.5 and 1.5 give 18 while 0.8 and 0.6 give 10.5.
            if (ScreenConfig.widthScale >= 1.0F &&
                    ScreenConfig.heightScale >= 1.0F) {
                textView.setTextSize(12.0F *
                        (ScreenConfig.heightScale + ScreenConfig.widthScale) /
                    2.0F);
            } else {
                textView.setTextSize(15.0F *
                        (ScreenConfig.heightScale + ScreenConfig.widthScale) /
                    2.0F);
            }

            // A 640 by 960 screen overrides the scaled size with a fixed 11.
            if (ScreenConfig.screenWidth == 640 &&
                    ScreenConfig.screenHeight == 960) {
                textView.setTextSize(11.0F);
            }

            holder.image = imageView;
            holder.title = textView;
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (GridViewHolder) convertView.getTag();
        }

        // The shared default bitmap becomes the cell background on every bind, whether the cell is
        // new or recycled.
        itemView.setBackgroundDrawable(new BitmapDrawable(this
                .defaultBitmap));
        // Cell size depends on orientation, e.g. 125 by 135 design pixels in landscape; for any
        // other orientation value the params stay null.
        AbsListView.LayoutParams itemParams = null;
        if (ScreenConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            itemParams = new AbsListView.LayoutParams(
                (int) (125.0F * ScreenConfig.widthScale),
                (int) (135.0F * ScreenConfig.heightScale));
        } else if (ScreenConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            itemParams = new AbsListView.LayoutParams(
                (int) (110.0F * ScreenConfig.widthScale),
                (int) (125.0F * ScreenConfig.heightScale));
        }

        itemView.setLayoutParams(itemParams);
        holder.title.setText(((Game) this.offers.get(position)).getName());
        // Not-installed offers get the transformed icon and installed ones the raw bitmap, taken
        // at the offer's own position.
        if (!this.appHelper.isInstalled(
                    ((Game) this.offers.get(position)).getPackageName())) {
            holder.image.setImageBitmap(BitmapLoader.transform(
                    (Bitmap) this.bitmaps.get(position)));
        } else {
            holder.image.setImageBitmap((Bitmap) this.bitmaps.get(position));
        }

        return itemView;
    }
}
