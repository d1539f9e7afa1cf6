/*
 * Holds one shop row's title, image path and link url, plus the adapter that built it.
 */
package com.fendaro.diaosixiaoshuo;

final class ShopItemData {

    final ShopListAdapter adapter;
    String title;
    String imagePath;
    String linkUrl;


    ShopItemData(ShopListAdapter adapter,String title, String imagePath, String linkUrl) {
            this.adapter = adapter;
            this.title = title;
            this.imagePath = imagePath;
            this.linkUrl = linkUrl;

    }
}
