package com.caldetro.xingfujiayuan.fund_Gesture_Lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caldetro.xingfujiayuan.R;
import com.caldetro.xingfujiayuan.constant.Constant;

import java.util.Arrays;

/**
 * A 3x3 grid of points to draw a pattern on, each point in one of the Constant.POINT_STATE_*
 * states. When the finger lifts, the listener gets the pattern: the points' numbers (0-8, row by
 * row) in the order they were joined.
 */
public class GestureLockView extends View {

	public interface OnGestureListener {
		void onGesture(String pattern);
	}

	private final int[] states = new int[9];
	private final int[] colors;
	private final StringBuilder pattern = new StringBuilder();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureListener listener;

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		colors = new int[] {getResources().getColor(R.color.gesture_normal),
				getResources().getColor(R.color.gesture_selected), getResources().getColor(R.color.gesture_wrong)};
		paint.setStrokeWidth(8);
	}

	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	/** Shows the pattern just drawn as wrong, until the next touch. */
	public void showWrong() {
		for (int i = 0; i < states.length; i++) {
			if (states[i] == Constant.POINT_STATE_SELECTED) {
				states[i] = Constant.POINT_STATE_WRONG;
			}
		}
		invalidate();
	}

	public void clear() {
		Arrays.fill(states, Constant.POINT_STATE_NORMAL);
		pattern.setLength(0);
		invalidate();
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float x(int point) {
		return (getWidth() - 3 * cell()) / 2 + cell() * (point % 3 + 0.5f);
	}

	private float y(int point) {
		return (getHeight() - 3 * cell()) / 2 + cell() * (point / 3 + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 1; i < pattern.length(); i++) {
			int from = pattern.charAt(i - 1) - '0';
			int to = pattern.charAt(i) - '0';
			paint.setColor(colors[states[to]]);
			canvas.drawLine(x(from), y(from), x(to), y(to), paint);
		}
		for (int i = 0; i < states.length; i++) {
			paint.setColor(colors[states[i]]);
			canvas.drawCircle(x(i), y(i), cell() / 6, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clear();
			// the point under the finger is joined as on a move
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < states.length; i++) {
				if (states[i] == Constant.POINT_STATE_NORMAL
						&& Math.hypot(event.getX() - x(i), event.getY() - y(i)) < cell() / 3) {
					states[i] = Constant.POINT_STATE_SELECTED;
					pattern.append(i);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pattern.length() > 0 && listener != null) {
				listener.onGesture(pattern.toString());
			}
			break;
		}
		return true;
	}
}
