/*
 * Base screen whose layouts go into the content area under the toolbar. It also gives subclasses a
 * title helper, an image service and a list picker shown in a dialog.
 */
package com.telnonix.app.cdog;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galsavel.alpaca.app.IActionBarActivity;

/**
 * 带标题栏的基础界面：布局加在标题栏下的内容区，并提供图片服务和选择列表
 */
public class TelnonixBindViewActivity extends IActionBarActivity implements View.OnClickListener {

	/**
	 * Both helpers are created in onCreate and are null before it.
	 */
	protected TelnonixActionBar actionBar;

	protected TelnonixImageService imageService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = new TelnonixActionBar();
		imageService = new TelnonixImageService();
	}

	/**
	 * 布局加入标题栏下的内容区，并重新注入
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Layouts go through addContent, so the toolbar set up by the base activity stays in
		// place.
		addContent(layoutResID);
	}

	/**
	 * Does nothing here; subclasses can override it.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 显示一个选择列表，选中后关闭列表并通知listener
	 */
	public void choice(String title, ListAdapter adapter, final OnItemClickListener listener) {
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		// The dialog is shown first and then wired up, since the click handler needs the dialog to
		// close it.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(list).show();
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes before the caller's listener runs.
				dialog.dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
	}

	/**
	 * 标题栏
	 */
	public class TelnonixActionBar {

		public void setTitle(String title) {
			setActivityTitle(title);
		}

		/**
		 * 在标题栏右侧显示一个文字按钮
		 */
		public Button rightTextAction(String text) {
			Button button = new Button(TelnonixBindViewActivity.this);
			button.setText(text);
			// Each call adds one more button at the end of the toolbar.
			toolbar.addView(button, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
			return button;
		}
	}
}
