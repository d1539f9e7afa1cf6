/*
 * Posted to the new scroll view so that a grid page's saved scrollX and scrollY are applied after
 * layout.
 */
package com.fendaro.diaosixiaoshuo;

final class GridScrollRestorer implements Runnable {
    final EbookActivity activity;
    
    GridScrollRestorer(EbookActivity activity){
		this.activity = activity;
	}
	    
	@Override
	public final void run() {
		activity.scrollView.scrollTo(activity.scrollX, activity.scrollY);
	} 
}
