package com.fendaro.diaosixiaoshuo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fendaro.util.AppUtils;
import com.fendaro.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter over shop entries read from a config map; each row view is built once and then reused
 * from viewCache.
 */
public final class  ShopListAdapter extends BaseAdapter {
	  /**
	   * Static, so every adapter instance shares the count and the last one constructed sets it
	   * for all.
	   */
	  public   static int itemCount =15;
	  public  Map viewCache = new HashMap();
	  public  Map itemData  = new HashMap();
	 private Context context = null;
	  Map config;
	
	public ShopListAdapter(Context c, Map config) {

	context = c;
	this.config = config;
	 int index=1;
	 String key=null;
	 // Keys are read as itemtext_1, itemtext_2, and so on; the first missing itemtext_N ends the
	 // scan, so entries after a gap are ignored.
	 while ((key = (String)config.get("itemtext_" + index)) != null) {
	 // Stored under zero-based positions, so itemtext_1 becomes position 0 to match list
	 // positions.
	 itemData.put(index-1, new ShopItemData(this,(String)config.get("itemtext_" + index),(String)config.get("itemimg_" + index),(String)config.get("itemurl_" + index)));
	 index++;
	 }
	 itemCount = itemData.size();
	


	}



	public final int getCount() {
	return itemCount;
	}

	/* 获取指定位置的数据项 */
	public final Object getItem(int i) {
	// Returns the position itself rather than the ShopItemData.
	return i;
	}

	/* 获取指定位置的数据项的ID */
	public final long getItemId(int i) {
	return i ;
	}

	/* 实现父类的必须实现的方法，来产生返回的视图 */
	public final View getView(int id, View convertView, ViewGroup parent) {
	ImageLinkView cv = null;
	Logger.info("getView","position=" + id);

		 // Caches by position and ignores convertView, so each position keeps its own view for the
		 // adapter's lifetime.
		 cv = (ImageLinkView)viewCache.get(id);
		 if (cv == null) {
			 Logger.info("getView","new ShopItemView(), position=" + id);
			 ShopItemData itemData1 = (ShopItemData) itemData.get(id);

		 if(itemData1 == null) return null;
		 // Rows with an image are 92 scaled pixels tall and rows without one are 62, both 480
		 // wide.
		 cv = new ImageLinkView(context, id, itemData1.title, itemData1.imagePath,itemData1.linkUrl);


		  if(itemData1.imagePath == null || itemData1.imagePath == "" || cv.icon == null){
			  cv.setLayoutParams(new AbsListView.LayoutParams(AppUtils.toPixelX(480),AppUtils.toPixelY(62)));
		  } else {
			  cv.setLayoutParams(new AbsListView.LayoutParams(AppUtils.toPixelX(480),AppUtils.toPixelY(92)));
		  }

		  viewCache.put(id, cv);
		 }
	return cv;
	}

	}
