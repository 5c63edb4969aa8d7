/*
 * ListView that stretches a header image as the user drags down. setImage scales the bitmap to the
 * screen width and sizes the ImageView and its container. Each downward move then rescales both
 * from the matrix saved at the press, up to 1.5 times the starting size. Touch handling steps in
 * only once a bitmap is set, and every event still reaches ListView.
 */
package com.dalvatra.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvatra.AppManager;
import com.dalvatra.ui.widget.listener.DragListener;

/**
 * 图片拉伸类
 * 
 */
public class ImgListView extends ListView {

	// 图片主容器
	private View containerView;
	// 图片本身
	ImageView imageView;
	// 图片显示矩阵
	Matrix drawMatrix = new Matrix();
	// 手指按下时的临时矩阵
	Matrix savedMatrix = new Matrix();
	// 图片拉伸矩阵
	Matrix tempMatrix = new Matrix();
	private Bitmap bitmap;
	// 初始缩放后ImageView的宽高
	float scaledWidth;
	float scaledHeight;

	private DragListener dragListener;
	// 是否ready
	private boolean imageReady = false;
	// 上次拖拽的距离
	float lastDragDistance = 0;
	// 是否被锁住
	boolean locked = false;
	// 屏幕宽度
	private int screenWidth;

	// 初始化手指状态
	private final static int DEFAULT_TOUCH_ACTION = 0;
	// 开始触摸listView
	private final int startMode = 1;
	private Context context;
	// 手指初始touch位置
	private PointF touchDown = new PointF();
	// 手指按下状态
	private int touchState = DEFAULT_TOUCH_ACTION;

	public ImgListView(Context context) {
		super(context);
		// context must be stored before initScreenWidth, which reads it.
		this.context = context;
		initScreenWidth();
	}

	public ImgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initScreenWidth();
	}

	public ImgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initScreenWidth();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
	}

	public void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}

	private void initScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Display width in pixels; setImage scales the image to it, and resizeImage never lets the
		// container be shorter than it.
		wm.getDefaultDisplay().getMetrics(dm);
		// imageView的最大宽度
		screenWidth = dm.widthPixels;
	}

	/**
	 * 异步加载控件后，调用方法，初始化控件
	 * 
	 * @param viewGroup
	 *            主布局
	 * @param image
	 *            图片本身
	 * @param bitmap
	 *            图片bitmap
	 */
	public void setImage(View viewGroup, ImageView image, Bitmap bitmap) {
		this.containerView = viewGroup;
		this.imageView = image;
		this.bitmap = bitmap;
		// Without a bitmap, imageReady stays false and onTouchEvent hands every event straight to
		// ListView.
		if (this.bitmap == null) {
			AppManager.log('w', "ImgListView-->", "无bitmap");
			imageReady = false;
		} else {
			// 计算图片缩放ratio
			float ratio = (float) screenWidth / this.bitmap.getWidth();
			// Example: a 1080-pixel screen and a 540x300 bitmap give ratio 2.0, so the image is
			// drawn from its top-left corner at 1080x600.
			drawMatrix.setScale(ratio, ratio, 0, 0);
			imageView.setImageMatrix(drawMatrix);
			tempMatrix.set(drawMatrix);
			// 初始缩放后的宽高
			scaledHeight = this.bitmap.getHeight() * ratio;
			scaledWidth = this.bitmap.getWidth() * ratio;
			resizeImage((int) scaledWidth, (int) scaledHeight);
			imageReady = true;
		}
	}

	/**
	 * 重置二级控件
	 * 
	 * @param width
	 *            缩放后二级控件的宽
	 * @param height
	 *            缩放后二级控件的高
	 */
	final void resizeImage(int width, int height) {
		// Example: with a 1080 screen, resizeImage(1350, 750) sets the ImageView to 1350x750,
		// raises the container to 1080 because 750 is shorter, and reports 270 to the drag
		// listener.
		ViewGroup.LayoutParams layout = imageView.getLayoutParams();
		layout.width = width;
		layout.height = height;
		imageView.setLayoutParams(layout);
		int deltaWidth = screenWidth - width;
		layout = this.containerView.getLayoutParams();
		// 容器高度不小于屏幕宽度
		int containerHeight = height < screenWidth ? screenWidth : height;
		if (height < screenWidth) {
			AppManager.log('i', "ImgListView-->", "重置高度");
		}
		layout.height = containerHeight;
		this.containerView.setLayoutParams(layout);
		// The listener gets the absolute width difference, so a shortfall and an overflow of the
		// same size report the same value.
		if (dragListener != null)
			dragListener.onDragChanged(Math.abs(deltaWidth));
	}

	/**
	 * 拖拽改变二级控件的高度
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 图片还未设置完成时，交给父类处理
		if (!imageReady) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// 手指按下状态
				if (locked) {// 如果被锁则直接返回
					return super.onTouchEvent(event);
				}
				// ImageView顶部在窗口内时才进入触摸模式
				int[] point = new int[2];
				imageView.getLocationInWindow(point);
				// A negative top means the list has scrolled the image partly out of the window,
				// so this press does not start a stretch.
				if (point[1] >= 0) {
					touchState = startMode;// 开始触摸
					// Saving the press-time matrix makes each move scale from it instead of
					// compounding on the previous move.
					savedMatrix.set(imageView.getImageMatrix());
					touchDown.set(event.getX(), event.getY());
				}
				break;
			case MotionEvent.ACTION_UP:// 手指抬起
				// Only a full lift, not a second finger leaving, sends a message to the handler.
				handler.sendEmptyMessage(0);
				// 继续执行，重置触摸状态
			case MotionEvent.ACTION_POINTER_UP:
				touchState = DEFAULT_TOUCH_ACTION;// 设置手势触摸状态为未定义
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:// 手指移动
				// 如果在touch状态，设置成拖拽模式
				if (touchState == startMode) {
					float currentY = event.getY();
					// 拖拽距离
					float distance = currentY - touchDown.y;
					// Half the finger travel becomes added height. With scaledHeight 600,
					// scaledWidth 1080 and a 200-pixel drag, rate is 100, then (100+600)/600 ≈
					// 1.167, giving 1260x700.
					float rate = distance / 2;
					// 1.5为图片缩放最大限制
					if (rate + scaledHeight > 1.5 * scaledHeight) {
						// A drag longer than scaledHeight passes that limit, so the move is
						// skipped and the last applied size stays.
						break;
					}
					// 根据初始图片矩阵复原图片矩阵
					drawMatrix.set(savedMatrix);
					// 图片缩放率
					rate = (rate + scaledHeight) / scaledHeight;
					if (distance > 0) {
						lastDragDistance = distance;
						/**
						 * 1、使用postScale()来增大或者缩小图片 2、使用resizeImage()来变大二级容器的高度
						 */
						resizeImage((int) (scaledWidth * rate), (int) (scaledHeight * rate));
						// Pivoting on the top centre of the scaled width grows the image evenly to
						// both sides and downward.
						drawMatrix.postScale(rate, rate, scaledWidth / 2, 0);
						imageView.setImageMatrix(drawMatrix);
					}
				}

				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
		}
		return super.onTouchEvent(event);
	}

	Handler handler = new ImgListHandler(this);
}
