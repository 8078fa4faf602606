/*
 * Dialog with a title, a horizontal progress bar and an info line, built in code. The caller
 * updates the views through the getters once the dialog has created them.
 */
package com.telnonix.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度窗口：标题、水平进度条和一行信息
 */
public class TelnonixProgress extends DialogFragment {

	private String titleText;

	private TextView title;

	private ProgressBar progressBar;

	private TextView info;

	/**
	 * 在show之前设置标题
	 */
	public void setTitle(String title) {
		// Only stored here and applied in onCreateView; a later call does not change a title
		// already shown.
		this.titleText = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16 dp in pixels, for example 32 at density 2.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		title = new TextView(getActivity());
		title.setText(titleText);
		progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
		// Progress runs from 0 to 100, so callers set a percentage.
		progressBar.setMax(100);
		info = new TextView(getActivity());
		layout.addView(title);
		layout.addView(progressBar);
		layout.addView(info);
		return layout;
	}

	/**
	 * The getters return null until onCreateView has run.
	 */
	public TextView getTitle() {
		return title;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public TextView getInfo() {
		return info;
	}
}
