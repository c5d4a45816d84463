/*
 * Read-only contract for a detail entry, as held in PaymentState.pendingDetails.
 */
package com.unionpay.mobile.android.model;

public interface ItemDetail {

	String getName();

	String getIconUrl();

	String getDescription();

	String getCode();

	String getExtra();
}
