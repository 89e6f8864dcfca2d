package com.caldetro.xingfujiayuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An item of CircleLayout's ring: its first child is a RelativeLayout holding the icon, the names
 * and the line; the item keeps its angle, position, name and whether it sits right or at the bottom.
 */
public class CircleImageView extends FrameLayout {

	private float angle;
	private int position;
	private String name;
	private boolean rightStats;
	private boolean buttom;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getRightStats() {
		return rightStats;
	}

	public void setRightStats(boolean rightStats) {
		this.rightStats = rightStats;
	}

	public boolean getButtom() {
		return buttom;
	}

	public void setButtom(boolean buttom) {
		this.buttom = buttom;
	}
}
