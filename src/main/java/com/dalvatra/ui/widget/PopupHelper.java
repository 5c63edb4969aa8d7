/*
 * Builds and places a PopupWindow next to an anchor view. Builder gathers the options, and the
 * constructor creates a wrap-content window and measures its content unconstrained, so showAt can
 * compute coordinates before any layout. showAt turns the chosen position into screen coordinates
 * from the anchor's screen location and the measured content size. A one-shot PopupLayoutListener
 * calls showAt again after the content's first real layout, using the anchorView stored by an
 * earlier showAt.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalvatra.AppManager;

public class PopupHelper {

	/**
	 * Package-private so PopupLayoutListener can check it and redisplay it.
	 */
	PopupWindow popupWindow;

	protected int position;
	protected int offsetX;
	protected int offsetY;
	protected int backgroundRes;
	protected int animStyle;
	protected boolean outsideTouchable;
	protected View anchorView;
	protected View contentView;
	protected Context context;

	public static final int POSITION_ABOVE = 1;
	public static final int POSITION_LEFT = 2;
	public static final int POSITION_RIGHT = 3;
	public static final int POSITION_BELOW = 4;
	public static final int POSITION_ABOVE_LEFT = 5;
	public static final int POSITION_BELOW_LEFT = 6;

	public PopupHelper(Builder builder, Context context) {
		this.context = context;
		this.position = builder.position;
		this.offsetX = builder.offsetX;
		this.offsetY = builder.offsetY;
		this.backgroundRes = builder.backgroundRes;
		this.animStyle = builder.animStyle;
		this.outsideTouchable = builder.outsideTouchable;
		this.contentView = builder.contentView;

		initPopup();
	}

	/**
	 * Needs contentView copied from the builder first; a null content view throws at measure.
	 */
	private void initPopup() {

		this.popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// An UNSPECIFIED spec of size 0 lets the content report its natural size, which
		// getContentWidth and getContentHeight return.
		int width = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		this.contentView.measure(width, height);

		this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				new PopupLayoutListener(this));

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(outsideTouchable);

		// A resource id of 0 means no background was set, so the window keeps its default.
		if (backgroundRes != 0) {
			popupWindow.setBackgroundDrawable(context.getResources()
					.getDrawable(backgroundRes));
		}
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	final int getContentHeight() {
		return contentView.getMeasuredHeight();
	}

	final int getContentWidth() {
		return contentView.getMeasuredWidth();
	}

	/**
	 * Example: anchor at screen (100, 500), content 200×80, offsets (10, 5). ABOVE gives (110,
	 * 415) and LEFT gives (-110, 505); RIGHT adds the anchor's width, so a width of 60 gives
	 * x=170. ABOVE and ABOVE_LEFT subtract offsetY, and LEFT and ABOVE_LEFT subtract offsetX.
	 * BELOW passes the raw offsets to showAsDropDown, and any other value shows nothing.
	 */
	public void showAt(View anchor) {
		this.anchorView = anchor;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		int x = 0;
		int y = 0;

		String tag = "popup window";
		String xy;
		AppManager.log('i', tag, "location[0]-->" + location[0]
				+ "  location[1]-->" + location[1]);
		AppManager.log('i', tag, "getWidth()-->" + getContentWidth()
				+ "  getHeight()-->" + getContentHeight());
		switch (position) {
		case POSITION_ABOVE:

			x = location[0] + offsetX;
			y = location[1] - getContentHeight() - offsetY;
			xy = "x-->" + x + "  y-->" + y;
			AppManager.log('i', tag, xy);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
			break;
		case POSITION_LEFT:
			x = location[0] - getContentWidth() - offsetX;
			y = location[1] + offsetY;
			xy = "x-->" + x + "  y-->" + y;
			AppManager.log('i', tag, xy);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
			break;
		case POSITION_RIGHT:
			x = location[0] + anchor.getWidth() + offsetX;
			y = location[1] + offsetY;
			xy = "x-->" + x + "  y-->" + y;
			AppManager.log('i', tag, xy);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
			break;
		case POSITION_BELOW:
			popupWindow.showAsDropDown(anchor, offsetX, offsetY);
			break;
		case POSITION_ABOVE_LEFT:

			x = location[0] - getContentWidth() - offsetX;
			y = location[1] - getContentHeight() - offsetY;
			xy = "x-->" + x + "  y-->" + y;
			AppManager.log('i', tag, xy);
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
			break;
		case POSITION_BELOW_LEFT:
		default:
			break;
		}

	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * Guarded so that dismissing a hidden popup does nothing.
	 */
	public void dismiss() {
		if (isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Each setter returns the builder for chaining. contentView has no default and must be set
	 * before build.
	 */
	public static class Builder {

		private int position = POSITION_BELOW;
		private int offsetX = 0;
		private int offsetY = 0;
		private int backgroundRes = 0;
		private int animStyle = 0;
		private boolean outsideTouchable = true;
		private View contentView = null;

		// popup window 的位置，默认是 {@link POSITION_BELOW}
		public Builder setPosition(int position) {
			this.position = position;
			return this;
		}

		/**
		 * 默认x向右偏移，y向下偏移
		 */
		public Builder setOffset(int offsetX, int offsetY) {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			return this;
		}

		public Builder setBackgroundRes(int resId) {
			this.backgroundRes = resId;
			return this;
		}

		public Builder setAnimStyle(int animStyleRes) {
			this.animStyle = animStyleRes;
			return this;
		}

		// 点击Popup之外，是否取消
		public Builder setOutsideTouchable(boolean outsideTouchable) {
			this.outsideTouchable = outsideTouchable;
			return this;
		}
		
		public Builder setContentView(View contentView){
			this.contentView = contentView;
			return this;
		}

		public PopupHelper build(Context context) {
			return new PopupHelper(this, context);
		}

	}
}
