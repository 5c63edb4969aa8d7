package com.dalvatra.ui.widget.listener;

public interface OnMoreActionListener extends MoreActionListener {
}
