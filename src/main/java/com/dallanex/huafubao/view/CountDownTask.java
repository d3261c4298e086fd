package com.dallanex.huafubao.view;

/**
 * One tick of a CountDownButtonAuto: shows the label with the seconds left and re-posts itself
 * every second; at 0, or once stopped, restores the label and tells the listener.
 */
final class CountDownTask implements Runnable {
	private final CountDownButtonAuto button;

	CountDownTask(CountDownButtonAuto button) {
		this.button = button;
	}

	@Override
	public void run() {
		// A stop takes effect at the next tick, up to a second later, not at once. After this
		// branch nothing is re-posted, so the listener hears of it once.
		if (button.tickerStopped || button.count <= 0) {
			button.setText(button.originalText);
			if (button.countDownListener != null) {
				button.countDownListener.onCountDownFinished();
			}
			return;
		}
		// Shows the value before decrementing. A count of 3 shows (3), (2), (1), then the plain
		// label on the fourth run.
		button.setText(button.originalText + "(" + button.count + ")");
		button.count--;
		button.handler.postDelayed(this, 1000);
	}
}
