/*
 * Contract for a displayable row; DisplayRow implements it with status-dependent text.
 */
package com.unionpay.mobile.android.model;

public interface DisplayItem {

	String getTitle();

	void setMessage(String message);

	String getSubtitle();

	int getStatus();

	int getLevel();

	String getDisplayText();
}
