/*
 * Holds one downloadable coloring item as read from the JSON list: its key, timestamp, thumbnail,
 * sort order and a map of content URLs. It also carries two runtime flags that the list adapter
 * sets and reads.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class NewContentData {


	@SerializedName("key")
	@Expose
	private String key;
	@SerializedName("timestamp")
	@Expose
	private long timestamp;
	@SerializedName("thumbnail")
	@Expose
	private String thumbnail;
	@SerializedName("sortOrder")
	@Expose
	private int sortOrder;
	/**
	 * Starts empty, so an item whose JSON has no content field still returns a map. In that case
	 * the adapter's loop finds no URL to load.
	 */
	@SerializedName("content")
	@Expose
	private Map<String, String> content = new HashMap<String, String>();


	private boolean isLastError;
	private boolean isExists;


	public Map<String, String> getContent() {
		return content;
	}


	public String getKey() {
		return key;
	}


	public int getSortOrder() {
		return sortOrder;
	}


	public String getThumbnail() {
		return thumbnail;
	}


	public long getTimestamp() {
		return timestamp;
	}


	public boolean isExists() {
		return isExists;
	}


	public boolean isLastError() {
		return isLastError;
	}


	public void setContent(Map<String, String> content) {
		this.content = content;
	}


	public void setExists(boolean isExists) {
		this.isExists = isExists;
	}


	public void setKey(String key) {
		this.key = key;
	}


	public void setLastError(boolean isLastError) {
		this.isLastError = isLastError;
	}


	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}


	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}


	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}


	@Override
	public String toString() {
		return "NewContentData{" +
				"key='" + key + '\'' +
				", timestamp=" + timestamp +
				", thumbnail='" + thumbnail + '\'' +
				", sortOrder=" + sortOrder +
				", content=" + content +
				", isLastError=" + isLastError +
				", isExists=" + isExists +
				'}';
	}
}
