/*
 * Pairs display text with an int value for one selectable option; an unset value reads as zero.
 */
package com.yj.model;

public class SelectModel {

	private String SelText;

	private int SelVal;

	public int getSelVal() {
		return SelVal;
	}

	public void setSelVal(int selVal) {
		SelVal = selVal;
	}

	public String getSelText() {
		return SelText;
	}

	public void setSelText(String selText) {
		SelText = selText;
	}

}
