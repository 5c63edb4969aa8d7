/*
 * Static UI and sharing helpers. They cover a length check that counts CJK characters twice,
 * screen metrics cached in a shared static field on first use, view measuring, building a Umeng
 * share controller for several platforms from either explicit text or a Message2, and filling a
 * ViewGroup with image thumbnails loaded by Universal Image Loader. The static fields
 * displayMetrics and thumbnailSuffix are filled by whichever call comes first and are reused
 * afterwards. For sharing, callers build a controller with createShareService, which draws on
 * buildShareText, the title helpers and ConfigManager keys, and then open it with shareWith.
 */
package com.dalvatra.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatra.AppManager;
import com.dalvatra.R;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.model.Message2;
import com.dalvatra.thirdparty.image.ImageClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 定义一些常用操作
 * 
 */
public class CommonUtils {
	private static String TAG = CommonUtils.class.getCanonicalName();

	/**
	 * Set once from the first Context passed to any getScreen* method; all later calls reuse it,
	 * whatever context they are given.
	 */
	private static DisplayMetrics displayMetrics;
	/**
	 * Set by the first call to getThumbnailSuffix and never recomputed, even if screen size
	 * changes.
	 */
	private static String thumbnailSuffix;

	/**
	 * Needs non-null text. Runs of two or more newlines count as one, each char counts 1, and
	 * chars from 0x4E00 up to 0x9EAE count 2. For example, "ab" plus one Han character gives 4,
	 * which passes for length 4 and fails for 3.
	 */
	public static boolean isWithinLength(final String text, int length) {
		// 去除多余空行
		String newText = text.replaceAll("\\n{2,}", "\n");
		int textlength = 0;
		/**
		 * 穿过来的值,其中一个汉字占两个字节的长度
		 */
		for (int i = 0; i < newText.length(); i++) {
			char temp = newText.charAt(i);
			textlength++;
			if (temp >= 0x4E00 && temp < 0x9EAF) {
				textlength++;
			}
		}
		return textlength <= length;
	}

	public static void dialPhone(Context context, String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}

	/**
	 * Returns true when the text is null or has only whitespace.
	 */
	public static boolean isTextEmpty(TextView textView) {
		return textView.getText() == null ? true : isBlank(textView.getText()
				.toString());
	}

	/**
	 * trim() removes leading and trailing chars up to ' ', so "  \t" is blank.
	 */
	public static boolean isBlank(String string) {
		return string == null || string.trim().length() == 0;
	}

	public static boolean isEditTextEmpty(EditText editText) {
		return isEditableEmpty(editText.getText());
	}

	public static boolean isEditableEmpty(Editable editable) {
		return editable == null ? true : isBlank(editable.toString());
	}

	/**
	 * getScreenDensity and getScreenHeight share the same lazy cache.
	 */
	public static int getScreenWidth(Context context) {
		if (displayMetrics == null) {
			displayMetrics = context.getResources().getDisplayMetrics();
		}
		return displayMetrics.widthPixels;
	}

	public static float getScreenDensity(Context context) {
		if (displayMetrics == null) {
			displayMetrics = context.getResources().getDisplayMetrics();
		}
		return displayMetrics.density;
	}

	public static int getScreenHeight(Context context) {
		if (displayMetrics == null) {
			displayMetrics = context.getResources().getDisplayMetrics();
		}
		return displayMetrics.heightPixels;
	}

	/**
	 * UNSPECIFIED in both dimensions asks for the view's preferred size with no parent limit, so
	 * the result can differ from its laid-out size. It also overwrites the view's stored
	 * measurement.
	 */
	public static int getViewHeight(final View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	public static int getViewWidth(final View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	public static boolean isSdkAtLeast(int sdkVersion) {
		return Build.VERSION.SDK_INT >= sdkVersion;
	}

	/**
	 * If shareContent is null, msg must be non-null, because buildShareText reads it. A null title
	 * together with a non-null msg gives generated titles. Otherwise title is used as is for all
	 * four platforms, even when it is null.
	 */
	public static UMSocialService createShareService(final BaseActivity activity,
			String targetUrl, String title, String shareContent, Message2 msg) {
		// 第一步配置需要分享的平台
		final UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share",
						RequestType.SOCIAL);
		// The enabled set and the display order are separate lists; in the displayed panel Renren
		// comes before SMS.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS,
				SHARE_MEDIA.RENREN);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.RENREN, SHARE_MEDIA.SMS);

		// 设置分享内容
		UMImage smallImage = new UMImage(activity, R.drawable.icon_share);
		// WeChat and Moments use the small icon, while Sina and Renren use this larger image.
		UMImage weibolImage = new UMImage(activity, R.drawable.share_weibo);

		// 添加短信分享
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();

		/*
		 * 获取新浪登陆对象，并开启sso授权
		 */
		SinaSsoHandler sinaHandler = new SinaSsoHandler();
		mController.getConfig().setSsoHandler(sinaHandler);

		/** 获取人人网登陆对象，并开启sso授权功能 */
		RenrenSsoHandler renrenHandler = new RenrenSsoHandler(activity,
				ConfigManager.getProperty("renren.appId"),
				ConfigManager.getProperty("renren.apiKey"),
				ConfigManager.getProperty("renren.secretKey"));
		mController.getConfig().setSsoHandler(renrenHandler);

		/** 获取微信登陆对象 */
		UMWXHandler wxHandler = new UMWXHandler(activity,
				ConfigManager.getProperty("weixin.appId"),
				ConfigManager.getProperty("weixin.appSecret"));
		wxHandler.addToSocialSDK();

		/** 获取微信分享朋友圈 */
		UMWXHandler circle = new UMWXHandler(activity,
				ConfigManager.getProperty("weixin.appId"),
				ConfigManager.getProperty("weixin.appSecret"));
		circle.setToCircle(true);
		circle.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareMedia(smallImage);

		CircleShareContent circleContent = new CircleShareContent();
		circleContent.setTargetUrl(targetUrl);
		circleContent.setShareMedia(smallImage);

		RenrenShareContent renrenShareContent = new RenrenShareContent();
		renrenShareContent.setTargetUrl(targetUrl);
		renrenShareContent.setShareMedia(weibolImage);
		renrenShareContent.setAppWebSite(targetUrl);

		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setTargetUrl(targetUrl);

		sinaContent.setShareMedia(weibolImage);

		// 根据传入的参数定义分享标题

		// 设置分享文字
		// 未指定标题时根据消息生成
		if (title == null && msg != null) {
			// 如果消息中有投票，则是参与了匿名投票
			String t = getShareTitle(msg);
			String c = getShareContentText(msg, activity, targetUrl);
			weixinContent.setTitle(t);
			circleContent.setTitle(c);
			sinaContent.setTitle(t);
			renrenShareContent.setTitle(t);

		} else {
			weixinContent.setTitle(title);
			circleContent.setTitle(title);
			sinaContent.setTitle(title);
			renrenShareContent.setTitle(title);
		}
		if (shareContent != null) {
			weixinContent.setShareContent(shareContent);
			circleContent.setShareContent(shareContent);
			sinaContent.setShareContent(shareContent);
			renrenShareContent.setShareContent(shareContent);
		} else {

			// The same generated text goes to all four platforms, so every one of them ends with
			// targetUrl.
			String messageContent = buildShareText(msg, activity, targetUrl);
			weixinContent.setShareContent(messageContent);
			circleContent.setShareContent(messageContent);
			sinaContent.setShareContent(messageContent);

			renrenShareContent.setShareContent(messageContent);
		}
		AppManager.log('i', "target url-->",
				weixinContent.getTargetUrl() + "##");
		AppManager.log('i', "title-->", weixinContent.getTitle() + "##");
		AppManager.log('i', "share content-->",
				weixinContent.getShareContent() + "##");

		mController.setShareMedia(weixinContent);
		mController.setShareMedia(circleContent);
		mController.setShareMedia(renrenShareContent);
		mController.setShareMedia(sinaContent);
		// Renren also takes the target URL as its app website, as set on its content object above.
		mController.setAppWebSite(SHARE_MEDIA.RENREN, targetUrl);
		return mController;
	}

	/**
	 * Builds the text from the quoted message text, then the first topic or, when there are no
	 * topics, a non-empty area name behind a fixed prefix, then a fixed tag and targetUrl. A null
	 * message text appears as "null" inside the quotes.
	 */
	public static String buildShareText(Message2 msg, Context context,
			String targetUrl) {
		StringBuffer sb = new StringBuffer();
		sb.append("\"" + msg.getText() + "\"");
		if (msg.getTopics() != null && msg.getTopics().length > 0) {
			sb.append(",\u5206\u4eab\u81ea" + msg.getTopics()[0]);
		}
		else if (msg.getArea() != null && msg.getArea().getAreaName() != null
				&& msg.getArea().getAreaName().length() > 0) {
			sb.append(",\u5206\u4eab\u81ea" + msg.getArea().getAreaName());
		}
		sb.append(" @\u5047\u9762app "+ targetUrl);
		return sb.toString();
	}

	/**
	 * Joins the configured shareUrl base and the message key; if the property is absent,
	 * StringBuffer appends "null".
	 */
	public static String buildShareUrl(Message2 msg) {
		StringBuffer shareUrl = new StringBuffer();
		shareUrl.append(ConfigManager.getProperty("shareUrl"));
		shareUrl.append(msg.getMessageKey());
		return shareUrl.toString();
	}

	/**
	 * Picks one of two fixed titles, using the vote variant when the message's votes list is
	 * non-empty.
	 */
	private static String getShareTitle(Message2 msg) {
		String t = "\u5206\u4eab\u4e00\u4e2a\u533f\u540d\u79d8\u5bc6\u7ed9\u4f60";
		if (msg.getVotes() != null && msg.getVotes().size() > 0) {
			t = "\u6211\u53c2\u4e0e\u4e86\u533f\u540d\u6295\u7968";
		}
		return t;
	}

	/**
	 * Makes the same vote or non-vote choice as getShareTitle, but uses a prefix ending in a colon
	 * followed by the full buildShareText output.
	 */
	private static String getShareContentText(Message2 msg, Context mContext,
			String targetUrl) {
		String t = "\u5206\u4eab\u4e00\u4e2a\u533f\u540d\u79d8\u5bc6\u7ed9\u4f60:";

		if (msg.getVotes() != null && msg.getVotes().size() > 0) {
			t = "\u6211\u53c2\u4e0e\u4e86\u533f\u540d\u6295\u7968:";
		}
		return t + buildShareText(msg, mContext, targetUrl);
	}

	public static void shareWith(UMSocialService mController,
			BaseActivity activity, String sharePlatform) {
		// Sets the controller's plain share text to the sharePlatform argument, then opens the
		// share panel.
		mController.setShareContent(sharePlatform);
		mController.openShare(activity, false);
	}

	
	/**
	 * Reads displayMetrics directly, so a getScreen* method must have run first. 72 dp in pixels,
	 * truncated after multiplying: 1.5 gives 108 px, and 2.0 gives 144.
	 */
	public static void fillThumbnails(Context context, ViewGroup group,
			String[] urls) {
		fillThumbnailGroup(context, group, urls, (int) (72 * displayMetrics.density),
				(int) (72 * displayMetrics.density));
	}

	public static void fillThumbnailsFromJson(Context context, ViewGroup group,
			JSONArray urls) {
		// Makes square thumbnails a quarter of the screen width, so a 1080 px screen gives 270 px.
		fillThumbnailsScaled(context, group, urls, 0.25f);
	}

	public static void fillThumbnailsScaled(Context context, ViewGroup group,
			JSONArray jsonUrls, float scale) {
		int size = (int) (CommonUtils.getScreenWidth(context) * scale);
		String[] urls = new String[jsonUrls.length()];
		// A size of 270 gives "?imageView/1/w/270/h/270" appended to each URL; unlike
		// getThumbnailSuffix, it starts with "?".
		String thumbSuffix = "?imageView/1/w/" + size + "/h/" + size;
		for (int i = 0; i < jsonUrls.length(); i++) {
			try {
				urls[i] = jsonUrls.getString(i) + thumbSuffix;
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "\u56fe\u7247\u5730\u5740\u9519\u8bef");
			}
		}
		fillThumbnailGroup(context, group, urls, size, size);
	}

	/**
	 * Makes the group show exactly one ImageView per URL. Existing children must be ImageViews,
	 * and they are reused in order; missing ones are added and extra ones are removed. Only newly
	 * added views get an ImageClickListener. Each view's tag holds its URL, and urls must be
	 * non-null.
	 */
	public static void fillThumbnailGroup(Context context, ViewGroup group,
			String[] urls, int width, int height) {

		if (group == null) {
			Log.e(TAG, "\u89c6\u56fe\u672a\u627e\u5230");
			return;
		}
		// Hides the group but leaves its children in place.
		if (urls.length == 0) {
			group.setVisibility(View.GONE);
			return;
		}
		group.setVisibility(View.VISIBLE);
		// 如果子视图比url多，则只把前面的子视图填了
		for (int i = 0; i < group.getChildCount() && i < urls.length; i++) {
			ImageView imageView = ((ImageView) group.getChildAt(i));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			imageView.setMaxWidth(width);
			imageView.setMaxHeight(height);
			imageView.setPadding(5, 2, 2, 2);
			imageView.setTag(urls[i]);
			// Universial Image Loader
			ImageLoader.getInstance().displayImage(urls[i], imageView);
		}
		// 如果子视图少于url要求，则增加子视图
		if (group.getChildCount() < urls.length) {
			for (int i = group.getChildCount(); i < urls.length; i++) {
				if (urls[i] != null) {
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setAdjustViewBounds(true);
					imageView.setMaxWidth(width);
					imageView.setMaxHeight(height);
					imageView.setPadding(5, 2, 2, 2);
					ImageLoader.getInstance().displayImage(urls[i], imageView);
					imageView.setClickable(true);
					imageView.setOnClickListener(new ImageClickListener(context));
					imageView.setTag(urls[i]);
					group.addView(imageView);
				}
			}
		} else
			// 如果子视图比Url多，删除Url以外的子视图
			for (int i = group.getChildCount() - 1; i >= urls.length; i--) {
				group.removeViewAt(i);
			}
	}

	/**
	 * Uses full screen width and height, for example "imageView/1/w/1080/h/1920", with no leading
	 * "?".
	 */
	public static String getThumbnailSuffix(Context context) {
		if (thumbnailSuffix == null) {
			thumbnailSuffix = "imageView/1/w/"
					+ CommonUtils.getScreenWidth(context) + "/h/"
					+ CommonUtils.getScreenHeight(context);
		}
		return thumbnailSuffix;
	}

	public static boolean isEditTextWithinLength(EditText etContent, int length) {
		return isWithinLength(etContent.getText().toString(), length);
	}

}
