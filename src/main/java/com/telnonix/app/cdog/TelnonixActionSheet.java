/*
 * Shows a panel of buttons at the bottom of the screen, over a dimmed background, as a fragment.
 * The Builder stores the titles in the arguments and adds the fragment to the content area. Each
 * button carries its index in its tag: other buttons run from 0 and the cancel button is -1. A
 * click reports the index to the listener, unless it is cancel, and then dismisses the sheet once.
 */
package com.telnonix.app.cdog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 从底部弹出的操作按钮列表：其它按钮在上，取消按钮在最下
 */
public class TelnonixActionSheet extends Fragment implements View.OnClickListener {

	/**
	 * Argument keys written by Builder.show and read by onCreateView.
	 */
	private static final String ARG_CANCEL = "cancel";
	private static final String ARG_OTHERS = "others";

	private ActionSheetListener listener;

	/**
	 * Makes dismiss act only once, so the removal and onDismiss do not repeat.
	 */
	private boolean dismissed;

	/**
	 * Returns a builder bound to the given fragment manager.
	 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Translucent black backdrop that fills the content area, with the panel pinned to its
		// bottom.
		FrameLayout root = new FrameLayout(getActivity());
		root.setBackgroundColor(0x88000000);
		LinearLayout panel = new LinearLayout(getActivity());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		String[] others = getArguments().getStringArray(ARG_OTHERS);
		// A null others array adds no buttons, leaving only cancel.
		for (int i = 0; others != null && i < others.length; i++) {
			panel.addView(button(others[i], i));
		}
		// Cancel is added last, so it sits at the bottom, with index -1.
		panel.addView(button(getArguments().getString(ARG_CANCEL), -1));
		root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return root;
	}

	private Button button(String title, int index) {
		Button button = new Button(getActivity());
		button.setText(title);
		button.setTag(index);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		// Cancel never calls onOtherButtonClick; every click then dismisses.
		if (index >= 0 && listener != null) {
			listener.onOtherButtonClick(this, index);
		}
		// Only the cancel button's negative index reports the dismissal as a cancel.
		dismiss(index < 0);
	}

	/**
	 * 关闭操作列表
	 */
	public void dismiss(boolean isCancel) {
		if (dismissed) {
			return;
		}
		dismissed = true;
		// Allows state loss so the removal still goes through after the activity saved its state.
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		if (listener != null) {
			listener.onDismiss(this, isCancel);
		}
	}

	public static class Builder {
		private FragmentManager fragmentManager;
		private String cancelButtonTitle;
		private String[] otherButtonTitles;
		private ActionSheetListener listener;

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			this.cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			this.otherButtonTitles = titles;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		/**
		 * For example, other titles A and B with cancel C give buttons A with index 0, B with
		 * index 1 and C with index -1.
		 */
		public TelnonixActionSheet show() {
			TelnonixActionSheet sheet = new TelnonixActionSheet();
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL, cancelButtonTitle);
			args.putStringArray(ARG_OTHERS, otherButtonTitles);
			sheet.setArguments(args);
			sheet.listener = listener;
			// Adds the sheet to the activity's content view under the tag actionSheet.
			fragmentManager.beginTransaction().add(android.R.id.content, sheet, "actionSheet").commit();
			return sheet;
		}
	}

	/**
	 * 操作列表的回调
	 */
	public interface ActionSheetListener {

		void onOtherButtonClick(TelnonixActionSheet actionSheet, int index);

		void onDismiss(TelnonixActionSheet actionSheet, boolean isCancel);
	}
}
