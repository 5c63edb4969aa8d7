/*
 * Row actions, each given the position of the list cell acted on.
 */
package com.dalvatra.callback;

public interface ActionCallback {

	public void onAccept(int cellPosition);
	
	public void onReject(int cellPosition);
	
	public void onRemove(int cellPosition);
}
