package com.dalvatra.model;

/** Marker interface shared by feed items such as messages and comments */
public interface FeedItem {
	
}
