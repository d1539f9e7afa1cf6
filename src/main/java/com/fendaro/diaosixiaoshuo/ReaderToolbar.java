/*
 * Draws a strip of five image buttons over a background bitmap and turns a finger lift on one of
 * them into a reader action in the hosting EbookActivity. Every touch event first goes to each
 * button, so each one can switch between its normal, pressed and hover images. Only ACTION_UP then
 * runs an action, chosen by which button's hit box holds the point. Until setPageUrls is called,
 * the page buttons only show a toast. setScrollView has to be called before the bookmark button is
 * tapped, since its handler reads that scroll view's offsets. The context is cast to EbookActivity
 * for each action, so the view works only inside that activity.
 */
package com.fendaro.diaosixiaoshuo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.fendaro.util.BitmapLoader;
import com.fendaro.util.ButtonSprite;
import com.fendaro.util.Logger;
import com.fendaro.util.PrefsStore;
import com.fendaro.util.ScaledCanvas;

public final class ReaderToolbar extends View {

    ButtonSprite backButton;
    ButtonSprite bookmarkButton;
    ButtonSprite nextPageButton;
    ButtonSprite prevPageButton;
    ButtonSprite homeButton;
    Bitmap background;
    ScrollView scrollView = null;
    String nextUrl;
    String prevUrl;
    private Context context = null;

    public ReaderToolbar(Context context) {
        super(context);
        this.context = context;

        background = BitmapLoader.getInstance().loadBitmap("image/b_bg.png");

        // The last argument is the button's left edge in design units. The buttons sit 96 apart at
        // 0, 96, 192, 288 and 384, so the previous-page button at 288 lies left of the next-page
        // button at 384, and all share y 0.
        homeButton = new ButtonSprite("image/home_up.png","image/home_down.png","image/home_down.png",0);
        backButton = new ButtonSprite("image/back_up.png","image/back_down.png","image/back_down.png",96);
        bookmarkButton = new ButtonSprite("image/bookmark_up.png","image/bookmark_down.png","image/bookmark_down.png",192);
        nextPageButton = new ButtonSprite("image/nextpage_up.png","image/nextpage_down.png","image/nextpage_down.png",384);
        prevPageButton = new ButtonSprite("image/lastpage_up.png","image/lastpage_down.png","image/lastpage_down.png",288);

    }

    public final void setScrollView(ScrollView scrollView){
        this.scrollView = scrollView;
    }
    /**
     * Argument order matters: the first value becomes the previous-page url and the second the
     * next-page url.
     */
    public final void setPageUrls(String back,String next) {
        nextUrl = next;
        prevUrl = back;
    }

    protected final void onDraw(Canvas canvas) {
        // Buttons draw at their design coordinates through this wrapper, while their hit boxes use
        // pixel coordinates from AppUtils.toPixelX/Y.
        ScaledCanvas c = new ScaledCanvas(canvas);
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);
        // The background is painted first so the buttons land on top of it.
        c.drawBitmap(background, 0, 0, bgPaint);

        backButton.draw(c, bgPaint);
        bookmarkButton.draw(c, bgPaint);
        nextPageButton.draw(c,bgPaint);
        prevPageButton.draw(c,bgPaint);
        homeButton.draw(c,bgPaint);
        super.onDraw(canvas);
    }

    public final boolean onTouchEvent(MotionEvent ev) {
        // Every button gets every event, even one outside its box, so a touch elsewhere resets a
        // button to its normal image.
        backButton.handleTouch(ev);
        bookmarkButton.handleTouch(ev);
        nextPageButton.handleTouch(ev);
        prevPageButton.handleTouch(ev);
        homeButton.handleTouch(ev);

        // Actions fire only on lift, and the else-if chain runs at most one action per lift; where
        // boxes touch at a shared edge, the first match in this order wins.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int x= (int)ev.getX();
            int y= (int)ev.getY();
            if(nextPageButton.contains(x, y)) {

                // A null or empty url means there is no following page, so a toast is shown
                // instead of opening a file.
                if(nextUrl != null && !"".equals(nextUrl)){
                    ((EbookActivity) context).openFile(nextUrl,true);

                }else {
                    Toast.makeText(context, "已经是最后一页", Toast.LENGTH_SHORT).show();
                }
            }
            else if (prevPageButton.contains(x, y)) {
                if(prevUrl != null && !"".equals(prevUrl)){
                    ((EbookActivity) context).openFile(prevUrl,true);
                } else {
                    Toast.makeText(context, "已经是第一页", Toast.LENGTH_SHORT).show();
                }
            }
            else if (backButton.contains(x, y)) {
                ((EbookActivity) context).goBack();
            }
            else if (bookmarkButton.contains(x, y)) {
                // The bookmark stores both scroll offsets in the "MARK" preferences under markx
                // and marky through PrefsStore. It then writes the current page file into the same
                // file under "page".
                int scrollX = this.scrollView.getScrollX();
                int scrollY = this.scrollView.getScrollY();
                PrefsStore prefsStore = new PrefsStore();
                prefsStore.putInt(context,"MARK","markx",scrollX);
                prefsStore.putInt(context,"MARK","marky",scrollY);

                String page = ((EbookActivity)context).currentPage.pageFile;

                // commit writes synchronously, so the page is saved before the confirmation toast
                // appears.
                SharedPreferences.Editor editor = context.getSharedPreferences("MARK",Context.MODE_PRIVATE).edit();
                editor.putString("page", page);
                editor.commit();
                Logger.info("onTouchEvent","Scrollx="+scrollX+",Scrolly="+scrollY+",page="+((EbookActivity)context).currentPage);
                Toast.makeText(context,"已经将该位置加到书签，点击菜单键选择书签时会自动跳到该位置",Toast.LENGTH_SHORT).show();
            }
            else if (homeButton.contains(x,y)) {
                ((EbookActivity) context).goHome();
            }
        }
        // Returning true consumes every event, including ones outside the buttons, so this view
        // keeps receiving the move and up events that follow a down.
        return true;
    }
}
