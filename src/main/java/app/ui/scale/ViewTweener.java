/*
 * Fades, moves and sizes views using dp values, converting them to px through the shared
 * DensityUtil, and is used through one lazily created instance. Moves interpolate in dp and
 * convert back to px on every frame.
 */
package app.ui.scale;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

public class ViewTweener
{
	public static DensityUtil density = DensityUtil.getInstance();
	public static ViewTweener instance = null;

	public synchronized static ViewTweener getInstance()
	{
		if (instance == null)
		{
			instance = new ViewTweener();
		}
		return instance;
	}

	public final int scale(int value)
	{
		return DensityUtil.getInstance().dpToPx(value);
	}
	public void animateAlpha(final View view,float alpha) {
		// Starts from the view's current alpha and uses ValueAnimator's default duration.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(view.getAlpha(), alpha);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				view.setAlpha(value);
			}
		});
		valueAnimator.start();
	}
	/**
	 * Target x and y are in dp. For example, a view at 300 px with density 3 (100 dp) moving to
	 * 160 dp is at 130 dp, or 390 px, halfway through.
	 */
	public void animateTo(final View view, final int x, final int y)
	{
// 初始位置
		final int startX = density.pxToDp((int)view.getX());
		final int startY = density.pxToDp((int)view.getY());
		// 目标位置
		final int endX = x;
		final int endY = y;

		// 计算偏移量
		final int dx = endX - startX;
		final int dy = endY - startY;
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				float newX = startX + (dx * value);
				float newY = startY + (dy * value);
				// The int cast truncates the dp value, so the view moves in whole-dp steps.
				view.setX(scaleWith(ViewTweener.this, (int) newX));
				view.setY(scaleWith(ViewTweener.this, (int) newY));
				view.postInvalidate();
			}
		});
		valueAnimator.start();
	}
	public void setViewSize(View view, int width, int height)
	{
		// Replaces the view's layout params with new RelativeLayout ones, which drops any margins
		// or rules it had.
		view.setLayoutParams(new RelativeLayout.LayoutParams(scale(width), scale(height)));
		view.postInvalidate();
	}

	public static int scaleWith(ViewTweener viewTweener, int x) {
		return viewTweener.scale(x);
	}
}
