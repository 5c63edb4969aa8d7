package com.dalvatra.ui.widget.listener;

public interface DragListener extends com.dalvatra.ui.widget.base.DragListener {
}
