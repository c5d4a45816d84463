/*
 * Holds one row of display data: a title, text, subtitle, integer status and level, plus a message
 * that is set separately after construction. Every constructor ends in the five-argument one, so
 * fields not given default to status 0, level 2 and null strings.
 */
package com.unionpay.mobile.android.model;

public final class DisplayRow implements DisplayItem {

	private String message;
	private int level = 2;
	private int status = 0;

	private String title = null;
	private String text = null;
	private String subtitle = null;

	public DisplayRow() {
		this(0, null, null, null, 2);
	}

	public DisplayRow(int status, String title, String text, String subtitle,
			int level) {
		this.status = status;
		this.level = level;
		this.title = title;
		this.text = text;
		this.subtitle = subtitle;
	}

	private DisplayRow(String title, String text, String subtitle) {
		this(0, title, text, subtitle, 2);
	}

	/**
	 * The marker byte is never read; it only selects this overload, and the row gets status 0 and
	 * level 2.
	 */
	public DisplayRow(String title, String text, String subtitle, byte marker) {
		this(title, text, subtitle);
	}

	@Override
	public final String getTitle() {
		return this.title;
	}

	@Override
	public final void setMessage(String message) {
		this.message = message;
	}

	@Override
	public final String getSubtitle() {
		return this.subtitle;
	}

	@Override
	public final int getStatus() {
		return this.status;
	}

	@Override
	public final int getLevel() {
		return this.level;
	}

	// A non-zero status shows the message in red instead of the text
	@Override
	public final String getDisplayText() {
		if (status == 0) {
			return this.text;
		} else {
			// If setMessage was never called, message is null and String.format writes the word
			// null inside the font tag.
			return String.format("<font color=\"#FF0000\">%s</font>", message);
		}
	}

	@Override
	public final String toString() {
		// Null fields print as the word null, so title "A" with no text or subtitle gives
		// "A,null,null".
		StringBuilder sb = new StringBuilder();
		sb.append(this.title).append(",");
		sb.append(this.text).append(",");
		sb.append(this.subtitle);

		return sb.toString();
	}
}
