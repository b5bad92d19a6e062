/*
 * Draws a circular progress indicator: a stroked ring, plus a filled pie slice that grows
 * clockwise from the top as progress rises. The view always measures itself at twice the radius in
 * both directions and ignores the parent's measure specs. init derives the stroke width, padding
 * and arc bounds from radius once, at construction. setProgress redraws the view and hides it when
 * progress exactly equals maxProgress.
 */
package com.bravevel.bravevel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravevel.bravevel.R;
import com.bravevel.bravevel.utils.AgentUtils;

/**
 * 没有特意处理wrap_content的情况，只是简单的自适应wrap_content
 * 
 */
public class CircleProgressBar extends View {
	/**
	 * Starts at 5 out of 100, so a new view shows a small slice.
	 */
	private int currProgress = 5;
	private int maxProgress = 100;
	private int viewColor = 0xFFFFFFFF; // 默认是白色的
	/**
	 * Given in dp; init converts it to pixels in place.
	 */
	private int outWidth = 1;
	private int circlePadding; // 这是圆环之间的间隙，具体值为outWidth加上3dp
	private int radius; // 半径，不要讲那么复杂
	private int viewSize;
	private Paint outCirclePaint;
	private Paint inCirclePaint;
	private RectF rectF;

	public CircleProgressBar(Context context) {
		super(context);
		radius = AgentUtils.dip2px(context, 26);
		init(context);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);
		// The styleable entries are read by index (2 for radius, 0 for max, 1 for colour); radius
		// falls back to 26dp.
		radius = typedArray.getDimensionPixelSize(
				2,
				AgentUtils.dip2px(context, 26)); // 没有默认参数时的处理
		maxProgress = typedArray
				.getInt(0, 100); // 使用默认参数
		viewColor = typedArray.getColor(
				1, 0xFFFFFFFF); // 使用默认参数
		typedArray.recycle();
		init(context);
	}

	private void init(Context context) {
		outWidth = AgentUtils.dip2px(context, outWidth);
		// The arc is inset from the ring by 3dp plus the stroke width.
		circlePadding = AgentUtils.dip2px(context, 3) + outWidth;
		viewSize = radius * 2;
		// Example: with outWidth 2px, 3dp as 6px and radius 52px, circlePadding is 8, viewSize is
		// 104 and the arc rect spans 8 to 96.
		rectF = new RectF(circlePadding, circlePadding, viewSize - circlePadding,
				viewSize - circlePadding);

		// 画外圈
		outCirclePaint = new Paint();
		outCirclePaint.setStyle(Paint.Style.STROKE); // 设置空心
		outCirclePaint.setColor(viewColor);
		outCirclePaint.setAntiAlias(true); // 消除锯齿
		outCirclePaint.setStrokeWidth(outWidth); // 设置画笔宽度

		// 画内圈
		inCirclePaint = new Paint();
		inCirclePaint.setStyle(Paint.Style.FILL); // 设置实心
		inCirclePaint.setAntiAlias(true); // 消除锯齿
		inCirclePaint.setColor(viewColor);
	}

	public void setProgress(int progress) {
		this.currProgress = progress;
		// Only an exact match hides the view; larger values keep it visible, and nothing here
		// shows it again.
		if (progress == maxProgress) { // 100%隐藏掉
			this.setVisibility(GONE);
		}
		this.invalidate();
	}

	/**
	 * Changes only the centre and ring radius used in onDraw; viewSize and rectF keep their values
	 * from init.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setViewColor(int viewColor) {
		this.viewColor = viewColor;
		outCirclePaint.setColor(viewColor);
		inCirclePaint.setColor(viewColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is centred at (radius, radius) and pulled in by outWidth.
		canvas.drawCircle(radius, radius, radius - outWidth, outCirclePaint);
		// The float cast stops integer division: 25 of 100 gives 0.25 * 360 = 90 degrees, starting
		// at -90 (the top).
		canvas.drawArc(rectF, -90, (float)currProgress / maxProgress * 360, true,
				inCirclePaint);
	}

	/**
	 * Both measure specs are ignored; the size is always viewSize by viewSize.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 重新定义控件的大小
		setMeasuredDimension(viewSize, viewSize);
	}

}
