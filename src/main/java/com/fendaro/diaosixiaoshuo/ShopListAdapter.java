/*
 * Builds a list adapter from numbered entries in a config map and creates one ImageLinkView per
 * row on demand. Each view is cached by position, so later getView calls return the same object.
 * Rows are keyed from 0, while config keys count from 1.
 */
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

public final class  ShopListAdapter extends BaseAdapter {
	  /**
	   * The count is static, so all instances share it and every new adapter overwrites the value
	   * from the one before.
	   */
	  public   static int itemCount =15;
	  public  Map viewCache = new HashMap();
	  public  Map itemData  = new HashMap();
	 private Context context = null;
	  Map config;
	
	public ShopListAdapter(Context context, Map config) {

	this.context = context;
	this.config = config;
	 int index=1;
	 String itemText=null;
	 // Reads itemtext_1, itemtext_2 and so on until the first missing key. A gap ends the scan:
	 // keys 1, 2 and 4 give two items, at positions 0 and 1.
	 while ((itemText = (String)config.get("itemtext_" + index)) != null) {
	 itemData.put(index-1, new ShopItemData(this,(String)config.get("itemtext_" + index),(String)config.get("itemimg_" + index),(String)config.get("itemurl_" + index)));
	 index++;
	 }
	 itemCount = itemData.size();
	


	}



	public final int getCount() {
	return itemCount;
	}

	/* 获取指定位置的数据项 */
	public final Object getItem(int position) {
	// The position number itself is returned, not the row's ShopItemData.
	return position;
	}

	/* 获取指定位置的数据项的ID */
	public final long getItemId(int position) {
	return position ;
	}

	/* 实现父类的必须实现的方法，来产生返回的视图 */
	public final View getView(int position, View convertView, ViewGroup parent) {
	ImageLinkView rowView = null;
	Logger.info("getView","position=" + position);

		 // convertView is not used; each position keeps its own view for as long as this adapter
		 // lives.
		 rowView = (ImageLinkView)viewCache.get(position);
		 if (rowView == null) {
			 Logger.info("getView","new ShopItemView(), position=" + position);
			 ShopItemData item = (ShopItemData) itemData.get(position);

		 if(item == null) return null;
		 rowView = new ImageLinkView(context, position, item.title, item.imagePath,item.linkUrl);


		  // A row with no image path, or whose icon did not load, is 62 design units tall;
		  // otherwise it is 92. Both widths are 480.
		  if(item.imagePath == null || item.imagePath == "" || rowView.icon == null){
			  rowView.setLayoutParams(new AbsListView.LayoutParams(AppUtils.toPixelX(480),AppUtils.toPixelY(62)));
		  } else {
			  rowView.setLayoutParams(new AbsListView.LayoutParams(AppUtils.toPixelX(480),AppUtils.toPixelY(92)));
		  }

		  viewCache.put(position, rowView);
		 }
	return rowView;
	}

	}
