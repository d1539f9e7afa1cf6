package com.fendaro.diaosixiaoshuo;

/**
 * Plain holder for one shop entry's title, image path and link.
 */
final class ShopItemData {

    final ShopListAdapter adapter;
    String title;
    String imagePath;
    String linkUrl;


    ShopItemData(ShopListAdapter adapter,String strTitle, String strImagePath, String strLinkUrl) {
            this.adapter = adapter;
            this.title = strTitle;
            this.imagePath = strImagePath;
            this.linkUrl = strLinkUrl;

    }
}
