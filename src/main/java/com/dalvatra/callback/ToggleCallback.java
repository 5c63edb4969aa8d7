/*
 * Reports a toggle's new state and passes back a replaced Message2 model.
 */
package com.dalvatra.callback;

import com.dalvatra.model.Message2;

public interface ToggleCallback {

	public void onToggled(boolean isToggled);
	
	public void onItemChanged(Message2 newModel);
}
