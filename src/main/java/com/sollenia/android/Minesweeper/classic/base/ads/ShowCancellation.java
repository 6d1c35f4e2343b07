/*
 * Mutable flag handed to onBeforeShow; cancel marks it cancelled and stores a reason, and a later
 * call overwrites the earlier reason.
 */
package com.sollenia.android.Minesweeper.classic.base.ads;

public class ShowCancellation {
	private boolean cancelled;
	private String reason;
	
	public void cancel(String reason) {
		this.cancelled = true;
		this.reason = reason;
	}
	
	public boolean isCancelled() {
		return cancelled;
	}
	
	public String getReason() {
		return reason;
	}	
}
