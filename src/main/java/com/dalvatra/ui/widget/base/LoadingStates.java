package com.dalvatra.ui.widget.base;

import com.dalvatra.ui.widget.common.Constant;

/**
 * LoadingStates.State is the same enum as Constant.State (inherited member type).
 */
public class LoadingStates extends Constant {
}
