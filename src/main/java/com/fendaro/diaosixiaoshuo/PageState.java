/*
 * Holds one page's type, file and scroll. EbookActivity edits one live instance and pushes copies
 * made by the copying constructor onto history, so later edits don't change saved entries.
 */
package com.fendaro.diaosixiaoshuo;

/**
 * PageState用来存放当前页面的状态
 *
 */
public final class PageState {
	
	/** 页面类型，取自目录文件的type值 */
	String pageType;
	/** 页面文件  可能是目录文件也可能是文本文件*/
	String pageFile;
	int scrollX;
	/** 纵坐标；列表页面中为第一个可见条目的位置 */
	int scrollY;

	final EbookActivity activity;
	PageState(EbookActivity activity) {
		this.activity = activity;
		this.pageType = "";
		this.pageFile = "";
	}

	PageState(EbookActivity activity, PageState source) {
		this.activity = activity;
		this.pageType = source.pageType;
		this.pageFile = source.pageFile;
		this.scrollX = source.scrollX;
		this.scrollY = source.scrollY;
	}
}
