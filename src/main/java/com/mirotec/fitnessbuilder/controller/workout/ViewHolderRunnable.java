/*
 * Wraps one ScreensAdapter view holder in a Runnable so it can be posted or scheduled; running it
 * passes the holder captured in of to WorkoutActivity.refreshViewHolder.
 */
package com.mirotec.fitnessbuilder.controller.workout;

final class ViewHolderRunnable implements Runnable {

	private final WorkoutActivity.ScreensAdapter.ViewHolder holder;

	private ViewHolderRunnable(WorkoutActivity.ScreensAdapter.ViewHolder holder) {this.holder = holder;}

	public static Runnable of(WorkoutActivity.ScreensAdapter.ViewHolder holder) {return new ViewHolderRunnable(holder);}

	@Override
	public void run() {
		WorkoutActivity.refreshViewHolder(holder);
	}
}
