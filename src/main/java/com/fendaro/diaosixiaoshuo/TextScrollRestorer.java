/*
 * Posted to the new scroll view so that a text page's saved scrollX and scrollY are applied after
 * layout.
 */
package com.fendaro.diaosixiaoshuo;

final class TextScrollRestorer implements Runnable {
    final EbookActivity activity;
    
    TextScrollRestorer(EbookActivity activity){
		this.activity = activity;
	}
	    
	@Override
	public final void run() {
		activity.scrollView.scrollTo(activity.scrollX, activity.scrollY);
	} 
}
