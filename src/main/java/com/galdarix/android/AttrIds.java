/*
 * Gathers four theme attribute ids from R.attr into one array, kept in a fixed order.
 */
package com.galdarix.android;

public final class AttrIds {

	public static final int[] attrIds =
		{
			R.attr.btnimgstyle,
			R.attr.btnretrystyle,
			R.attr.btnretrytext,
			R.attr.txtinfodesc,
		};

}
