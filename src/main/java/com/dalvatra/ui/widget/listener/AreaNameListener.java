package com.dalvatra.ui.widget.listener;

public interface AreaNameListener extends com.dalvatra.ui.widget.common.AreaNameListener {
}
