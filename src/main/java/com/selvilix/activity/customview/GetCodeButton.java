/*
 * A countdown button for requesting a code: it blocks clicks and shows the remaining seconds as
 * "Ns" until the count ends or it is hidden, then restores clicks and its finish text and color.
 * backgroundChange starts a java.util.Timer whose task runs off the UI thread and only posts
 * messages to uiHandler. The handler, bound to the looper of the thread that built the view,
 * changes remainingSeconds and the views. For example, num 60 and time 1000 show "60s" at once and
 * count down once per second.
 */
package com.selvilix.activity.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Timer;
import java.util.TimerTask;

public class GetCodeButton extends AppCompatButton {
	public int remainingSeconds;
	public String finishTextColor;
	public int finishTextResId;
	public View parentView;
	public Timer countdownTimer;
	public TimerTask countdownTask;
	// 0: one countdown tick, 1: countdown finished or view hidden
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				remainingSeconds--;
				setText(remainingSeconds + "s");
				break;
			case 1:
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
				if (countdownTask != null) {
					countdownTask.cancel();
					countdownTask = null;
				}
				setClickable(true);
				// An empty finish color keeps the current color, and a resource id of 0 leaves the
				// last "Ns" text showing.
				if (!TextUtils.isEmpty(finishTextColor))
					setTextColor(Color.parseColor(finishTextColor));
				if (finishTextResId != 0)
					setText(finishTextResId);
				break;
			}
		}
	};

	public void backgroundChange(String colorValue, String textColor, int num, int time, int resId) {
		this.parentView = (View) getParent();
		this.remainingSeconds = num;
		this.finishTextColor = textColor;
		this.finishTextResId = resId;
		// With num 0 or less, the fields are stored but no timer starts and the button is left as
		// it was.
		if (this.remainingSeconds > 0) {
			setClickable(false);
			if (!TextUtils.isEmpty(colorValue))
				setTextColor(Color.parseColor(colorValue));
			setText(this.remainingSeconds + "s");
			this.countdownTimer = new Timer();
			this.countdownTask = new TimerTask() {
				@Override
				public void run() {
					uiHandler.sendEmptyMessage(0);
					if (remainingSeconds <= 0 || getVisibility() != View.VISIBLE
							|| parentView.getVisibility() != View.VISIBLE)
						uiHandler.sendEmptyMessage(1);
				}
			};
			// The first tick runs after time ms, and each later tick follows time ms after the one
			// before.
			this.countdownTimer.scheduleAtFixedRate(this.countdownTask, time, time);
		}
	}

	public GetCodeButton(Context context) {
		super(context);
	}

	public GetCodeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GetCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
