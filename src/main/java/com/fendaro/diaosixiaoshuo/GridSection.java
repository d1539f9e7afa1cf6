/*
 * One catalog heading and its list of GridItem entries, filled by GridPageView's constructor.
 */
package com.fendaro.diaosixiaoshuo;

import java.util.Vector;

final class GridSection {
	String title;
	Vector items;
	final GridPageView owner;

	GridSection(GridPageView owner) {
		this.owner = owner;
		this.items = new Vector();
	}

}
