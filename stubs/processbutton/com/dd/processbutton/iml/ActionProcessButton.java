/*
 * Stand-in for com.dd.processbutton.iml.ActionProcessButton (android-process-button): the served
 * versions need styleables that the first commit's com/dd/processbutton/R.java lacks. A Button
 * that keeps its progress (0 idle, 1-99 busy, 100 done) and dims while busy; the members the app calls.
 */
package com.dd.processbutton.iml;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ActionProcessButton extends Button {

	public enum Mode {
		ENDLESS
	}

	private int progress;

	public ActionProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
	}

	public void setProgress(int progress) {
		this.progress = progress;
		setAlpha(progress > 0 && progress < 100 ? 0.5f : 1f);
	}

	public int getProgress() {
		return progress;
	}
}
