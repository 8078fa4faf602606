/*
 * Shows a swipeable gallery of images whose addresses arrive as one '|'-separated "urls" intent
 * extra, loading each through imageService. It keeps imageView pointing at the view currently
 * shown. The action bar button opens an action sheet whose single option saves that view's bitmap
 * into the device's media store.
 */
package com.telnonix.app.cdog;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telnonix.R;
import com.telnonix.app.cdog.TelnonixActionSheet.ActionSheetListener;

import org.nutz.lang.Strings;

public class TelnonixImageGallary extends TelnonixBindViewActivity {
	String[] uris;
	BaseAdapter imageAdapter;
	Gallery gallery;
	boolean isLocal;
	ImageView imageView;
	private ActionSheetListener actionSheetListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telnonix__gallery);
		actionBar.setTitle("图片浏览");
		gallery = (Gallery) findViewById(R.id.gallery1);
		isLocal = getIntent().getBooleanExtra("isLocal", false);
		String urls = getIntent().getStringExtra("urls");
		if(!Strings.isBlank(urls)){
			// The bar is escaped because split takes a regex, so "a.jpg|b.jpg" gives two entries.
			// With no urls, uris stays null and getCount reports zero items.
			uris=urls.split("\\|");
		}
			
		imageAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView img = null;
				if (convertView == null) {
					img = new ImageView(TelnonixImageGallary.this);
				} else {
					img = (ImageView) convertView;
				}
				imageService.displayImage(img, uris[position]);
				// The first view the adapter builds is taken as current until a selection event
				// replaces it.
				if (imageView == null) {
					imageView = img;
				}
				return img;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return uris == null ? 0 : uris.length;
			}
		};
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				imageView = (ImageView) view;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With no selection imageView is null, and the save option then does nothing.
				imageView = null;
			}
		});
		Button right = actionBar.rightTextAction("操作");
		right.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is built once on the first tap and reused; a listener set through
				// setActionSheetListener before that tap is used instead.
				if (actionSheetListener == null) {
					actionSheetListener = new ActionSheetListener() {

						@Override
						public void onOtherButtonClick(
								TelnonixActionSheet actionSheet, int index) {
							// index is not checked because the sheet has only one other button.
							if (imageView != null) {
								ContentResolver cr = getContentResolver();
								// The drawable must be a BitmapDrawable for this cast; the saved
								// bitmap is the one the view shows, with empty title and
								// description.
								String path = MediaStore.Images.Media
										.insertImage(
												cr,
												((BitmapDrawable) imageView
														.getDrawable())
														.getBitmap(), "", "");
								// insertImage gives null when the image could not be saved.
								if (path == null) {
									showShort("加入相册失败");
									return;
								}
								// Asks the media scanner for a rescan of external storage so the
								// saved image shows up in galleries.
								sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
												.parse("file://"
														+ Environment
																.getExternalStorageDirectory())));
								// path is the address text returned by insertImage, shown to the
								// user.
								showShort("加入相册成功，路径：".concat(path));
							}
						}

						@Override
						public void onDismiss(TelnonixActionSheet actionSheet,
								boolean isCancel) {

						}
					};
				}
				// The theme is set before the sheet is built so the sheet takes its style.
				setTheme(R.style.ActionSheetStyleIOS6);
				TelnonixActionSheet.createBuilder(TelnonixImageGallary.this,
						getSupportFragmentManager())
						.setCancelButtonTitle("取消")
						.setOtherButtonTitles("加入相册")
						.setListener(actionSheetListener).show();
			}
		});
	}

	public ActionSheetListener getActionSheetListener() {
		return actionSheetListener;
	}

	public void setActionSheetListener(ActionSheetListener actionSheetListener) {
		this.actionSheetListener = actionSheetListener;
	}

}
