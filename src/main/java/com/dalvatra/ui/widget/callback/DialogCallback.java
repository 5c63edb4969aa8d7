package com.dalvatra.ui.widget.callback;

public interface DialogCallback extends com.dalvatra.ui.widget.common.DialogCallback {
}
