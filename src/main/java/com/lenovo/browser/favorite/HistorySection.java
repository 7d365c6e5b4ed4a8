/*
 * Holds a group's timestamp and the inclusive range from startPosition to endPosition of its
 * entries in the flat list, plus a firstIndex value that has only accessors here. getItemCount
 * derives the group size from that range.
 */
package com.lenovo.browser.favorite;

public class HistorySection {
	
	private long timestamp;
	private int firstIndex;
	private int startPosition;
	private int endPosition;
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setFirstIndex(int firstIndex) {
		this.firstIndex = firstIndex;
	}
	public int getFirstIndex() {
		return firstIndex;
	}
	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}
	/**
	 * Counts both ends: start 3 and end 7 give 5, and an end one below the start gives 0.
	 */
	public int getItemCount() {
		return endPosition - startPosition + 1;
	}
	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}
	public int getStartPosition() {
		return startPosition;
	}
	public int getEndPosition() {
		return endPosition;
	}
	
}
