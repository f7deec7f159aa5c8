/*
 * Draws the reading page from BookPageFactory and, while a turn is under way, lays the snapshot in
 * mCurPageBitmap over it, shifted by mOffset. doTouchEvent drives the turn: a press starts it,
 * moves shift the snapshot away from the side chosen by calcCornerXY, and the release animates it
 * off screen. The caller supplies the snapshot with setBitmaps and must call calcCornerXY before
 * the press, so that DragToRight answers for the right side.
 */
package com.teltavik.content;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻页视图：下面是BookPageFactory的当前页，上面是翻页前的旧页，旧页随手指滑开，
 * 松手后自行滑完。
 */
public class PageWidgetView extends View {
	private static final int TURN_DURATION = 300; //松手后翻完一页的时间（毫秒）

	private final BookPageFactory pagefactory;
	private final int mWidth;
	private Bitmap mCurPageBitmap; //翻页前的页面
	private int mCornerX; //按下的一侧：0为左，mWidth为右
	private float mDownX;
	private float mOffset; //旧页的水平位移
	private boolean mTurning; //旧页是否正在移动
	private boolean mBeginToTurn; //换章中，只显示旧页
	private ValueAnimator mAnimator;

	public PageWidgetView(Context context, BookPageFactory factory, int w, int h) {
		super(context);
		pagefactory = factory;
		mWidth = w;
	}

	public void setBitmaps(Bitmap bitmap) {
		mCurPageBitmap = bitmap;
	}

	public void setBeginToTurn(boolean bool) {
		mBeginToTurn = bool;
	}

	/**
	 * 记下按下的是左半边还是右半边。
	 */
	public void calcCornerXY(float x, float y) {
		// The half width uses integer division, so at width 480 a press at x 240 still counts as
		// the left side.
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
	}

	/**
	 * 按在左边时向右拖，即翻到上一页。
	 */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public void abortAnimation() {
		if (mAnimator != null)
			mAnimator.cancel();
		mTurning = false;
		// ValueAnimator.cancel also reports the end to listeners. mTurning is cleared here as
		// well, so the snapshot goes away even if no animator ran, and postInvalidate may be
		// called from any thread.
		postInvalidate();
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mOffset = 0;
			mTurning = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX;
			// The snapshot only moves away from the pressed side. A press on the right followed by
			// a finger 150 pixels to the left gives -150, while a move back past the start point
			// is held at 0.
			mOffset = DragToRight() ? Math.max(0, dx) : Math.min(0, dx);
			break;
		case MotionEvent.ACTION_UP:
			// Wherever the drag ended, the release slides the snapshot on to a full width, for
			// example from -150 to -480 over TURN_DURATION milliseconds.
			mAnimator = ValueAnimator.ofFloat(mOffset, DragToRight() ? mWidth : -mWidth);
			mAnimator.setDuration(TURN_DURATION);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mOffset = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			mAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Once the snapshot is fully off screen it stops being drawn, and only the new
					// page remains.
					mTurning = false;
					invalidate();
				}
			});
			mAnimator.start();
			break;
		}
		// Every event redraws, so a move shows at once even without an animator.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBeginToTurn) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			return;
		}
		// Order matters: the new page is drawn first and the moving snapshot covers it, uncovering
		// more of the new page as mOffset grows.
		pagefactory.onDraw(canvas);
		if (mTurning)
			canvas.drawBitmap(mCurPageBitmap, mOffset, 0, null);
	}
}
