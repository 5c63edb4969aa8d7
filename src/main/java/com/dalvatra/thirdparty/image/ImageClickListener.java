/*
 * Opens ShowImageActivity for the tapped view, passing the view's tag as the remotepath extra. One
 * instance can serve many image views, each with its own tag.
 */
package com.dalvatra.thirdparty.image;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalvatra.activity.ShowImageActivity;

/**
 * 点击图片后用ShowImageActivity查看大图，图片地址放在被点击视图的tag中
 */
public class ImageClickListener implements View.OnClickListener {

	private final Context context;

	public ImageClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ShowImageActivity.class);
		// A tag that is not a String throws ClassCastException here, and a null tag is passed on
		// as null.
		intent.putExtra("remotepath", (String) v.getTag());
		context.startActivity(intent);
	}
}
