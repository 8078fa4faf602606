/*
 * Gives subclasses a list item animator where they only write the remove and add animations, and
 * this class tracks every holder until its finish is dispatched. animateRemove and animateAdd
 * queue holders in two pending lists. runPendingAnimations moves them into running and calls the
 * subclass hooks. A subclass's animation reports its end through DefaultRemoveVpaListener or
 * DefaultAddVpaListener, which take the holder out of running and dispatch its finish.
 * endAnimation and endAnimations finish holders early from any of the three lists, and the global
 * finish is sent once all three are empty.
 */
package com.galsavel.alpaca.app.widget;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项动画基类：子类只写移除与添加的动画，动画结束时由默认监听派发完成。
 * Moves and changes are not animated: those rows take their new place at once.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {
	/**
	 * Holders queued by animateRemove that have not started yet; runPendingAnimations empties this
	 * list.
	 */
	private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
	private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<RecyclerView.ViewHolder>();
	/**
	 * Holders whose animation has started but whose finish has not been dispatched yet.
	 */
	private final List<RecyclerView.ViewHolder> running = new ArrayList<RecyclerView.ViewHolder>();

	public BaseItemAnimator() {
		// Changes are not animated, so a changed row is bound again in its own holder.
		setSupportsChangeAnimations(false);
	}

	protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

	protected abstract void preAnimateAddImpl(RecyclerView.ViewHolder holder);

	protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

	@Override
	public boolean animateRemove(RecyclerView.ViewHolder holder) {
		// Ends any queued or running animation of this holder first, so it is dispatched and sits
		// in no list before being queued again.
		endAnimation(holder);
		pendingRemovals.add(holder);
		// Returning true asks RecyclerView to call runPendingAnimations later.
		return true;
	}

	@Override
	public boolean animateAdd(RecyclerView.ViewHolder holder) {
		endAnimation(holder);
		// The start state is applied at once, while the add animation itself waits for
		// runPendingAnimations.
		preAnimateAddImpl(holder);
		pendingAdditions.add(holder);
		return true;
	}

	@Override
	public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
		// Moves finish at once and return false, so RecyclerView needs no runPendingAnimations
		// call for them.
		dispatchMoveFinished(holder);
		return false;
	}

	@Override
	public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
			int fromLeft, int fromTop, int toLeft, int toTop) {
		dispatchChangeFinished(oldHolder, true);
		// The new holder gets its own finish only when it is a different object, so one holder is
		// never reported twice.
		if (newHolder != null && newHolder != oldHolder) {
			dispatchChangeFinished(newHolder, false);
		}
		return false;
	}

	@Override
	public void runPendingAnimations() {
		// Both lists are copied and cleared before any hook runs, so an endAnimation reached from
		// a hook finds the holder in running and not in a pending list.
		List<RecyclerView.ViewHolder> removals = new ArrayList<RecyclerView.ViewHolder>(pendingRemovals);
		List<RecyclerView.ViewHolder> additions = new ArrayList<RecyclerView.ViewHolder>(pendingAdditions);
		pendingRemovals.clear();
		pendingAdditions.clear();
		// Holders join running before their animation starts, so a listener that fires at once
		// still finds them there.
		running.addAll(removals);
		running.addAll(additions);
		// Every removal is started before any addition.
		for (RecyclerView.ViewHolder holder : removals) {
			animateRemoveImpl(holder);
		}
		for (RecyclerView.ViewHolder holder : additions) {
			animateAddImpl(holder);
		}
	}

	@Override
	public void endAnimation(RecyclerView.ViewHolder holder) {
		// A started animation ends through its listener; one not started yet is ended here.
		ViewCompat.animate(holder.itemView).cancel();
		// A holder that was still queued never started, so it is reset and given the finish that
		// matches its queue.
		if (pendingRemovals.remove(holder)) {
			reset(holder.itemView);
			dispatchRemoveFinished(holder);
		}
		if (pendingAdditions.remove(holder)) {
			reset(holder.itemView);
			dispatchAddFinished(holder);
		}
		// The kind of animation is not kept for running holders, so the general finish is
		// dispatched.
		if (running.remove(holder)) {
			reset(holder.itemView);
			dispatchAnimationFinished(holder);
		}
		// Sends the global finish once this holder was the last one tracked.
		dispatchFinishedWhenDone();
	}

	@Override
	public void endAnimations() {
		// Works on a copy because endAnimation removes holders from the lists being walked.
		List<RecyclerView.ViewHolder> all = new ArrayList<RecyclerView.ViewHolder>(running);
		all.addAll(pendingRemovals);
		all.addAll(pendingAdditions);
		for (RecyclerView.ViewHolder holder : all) {
			endAnimation(holder);
		}
	}

	@Override
	public boolean isRunning() {
		return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !running.isEmpty();
	}

	/**
	 * Sends dispatchAnimationsFinished only when no holder is pending or running.
	 */
	private void dispatchFinishedWhenDone() {
		if (!isRunning()) {
			dispatchAnimationsFinished();
		}
	}

	/**
	 * Puts the view back as unanimated for reuse.
	 */
	private static void reset(View view) {
		view.setAlpha(1f);
		view.setScaleX(1f);
		view.setScaleY(1f);
		view.setTranslationX(0f);
		view.setTranslationY(0f);
	}

	/**
	 * True when the holder's animation was still counted as running.
	 */
	private boolean ended(RecyclerView.ViewHolder holder) {
		// Clears the listener, so a later animation on the recycled view does not end this holder
		// again. The boolean result lets only the first of the listener or endAnimation dispatch
		// the finish.
		ViewCompat.animate(holder.itemView).setListener(null);
		reset(holder.itemView);
		return running.remove(holder);
	}

	/**
	 * Meant to be set on the remove animation by animateRemoveImpl, so its end dispatches the
	 * remove finish.
	 */
	protected class DefaultRemoveVpaListener extends ViewPropertyAnimatorListenerAdapter {
		final RecyclerView.ViewHolder holder;

		public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onAnimationEnd(View view) {
			// Does nothing if endAnimation already took the holder out of running.
			if (ended(holder)) {
				dispatchRemoveFinished(holder);
				dispatchFinishedWhenDone();
			}
		}
	}

	protected class DefaultAddVpaListener extends ViewPropertyAnimatorListenerAdapter {
		final RecyclerView.ViewHolder holder;

		public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onAnimationEnd(View view) {
			if (ended(holder)) {
				dispatchAddFinished(holder);
				dispatchFinishedWhenDone();
			}
		}
	}
}
