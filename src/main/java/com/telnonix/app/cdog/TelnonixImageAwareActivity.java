package com.telnonix.app.cdog;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.telnonix.app.dialog.TelnonixProgress;
import com.telnonix.app.util.AppUtils;
import com.telnonix.iant.OnImagesUpLoad;
import com.telnonix.isu.Params;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.nutz.lang.Streams;

/**
 * Handles up to max images in imagesArea. Each ImageView maps to its own cache file in files, and
 * bootstrap is the add tile kept as the last child.
 */
public class TelnonixImageAwareActivity extends TelnonixBindViewActivity
		implements OnItemClickListener, OnImagesUpLoad {

	/**
	 * Request codes that tell results apart in onActivityResult. They must stay distinct.
	 */
	public static final int CAPTURE_IMAGE = 44679;
	public static final int CROP_IMAGE = 44680;
	public static final int PICK_IMAGE = 44678;

	/**
	 * 显示出所有的图片
	 */
	protected LinearLayout imagesArea;

	/**
	 * 触发添加图片的引导图片
	 */
	protected ImageView bootstrap;

	/**
	 * 当前操作的图片
	 */
	protected ImageView currentImageView;

	/**
	 * 图片对应的资源文件
	 */
	protected Map<ImageView, File> files = new HashMap<ImageView, File>();

	/**
	 * 相片裁剪的临时文件
	 */
	protected File temp = null;

	/**
	 * Incremented before use, so the first file is _telnonix_upload0.jpg. clearFiles resets it to
	 * -1.
	 */
	protected int currentIndex = -1;

	protected String[] items = new String[] { "相册", "拍照" };

	/**
	 * 当前图片的截图是否完成，
	 */
	protected boolean croped = false;

	/**
	 * 能够添加的图片的最大数量
	 */
	protected int max = 0;

	protected OnClickListener imageClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 获得自己
			currentImageView = (ImageView) v;
			// 选择图片
			pick(true);
		}
	};

	protected TelnonixProgress telnonixProgress;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bootstrap) {
			// 启动一个默认的空图片
			if (files.size() < max) {
				bootstrap.setVisibility(View.VISIBLE);
				currentImageView = new ImageView(this);
				// The tag is the image count before this view is added, which is its position.
				currentImageView.setTag(files.size());
				currentImageView.setScaleType(ScaleType.CENTER_CROP);

				// Inserted at childCount - 1 so bootstrap stays last. The new view reuses
				// bootstrap's layout params.
				imagesArea.addView(currentImageView,
						imagesArea.getChildCount() - 1,
						bootstrap.getLayoutParams());

				// 添加监听
				currentImageView.setOnClickListener(imageClickListener);
				// 生成相应的缓存文件
				if (createTempImageFile()) {
					// files now includes the new image, so the add tile hides once the limit is
					// reached.
					if (files.size() == max) {
						bootstrap.setVisibility(View.INVISIBLE);
					}
					pick();
				} else {
					// No file for the new view: it is taken off again, so no tile is left without one.
					imagesArea.removeView(currentImageView);
					showShort("图片文件创建失败");
				}
			} else {
				bootstrap.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 当存在图片发生删除的时候调用此方法刷新view
	 */
	protected void reloadImages() {
		// Removes views whose ImageView is no longer a key in files, walking back so a removal
		// skips none. bootstrap is skipped, and shown again below max.
		for (int i = this.imagesArea.getChildCount() - 1; i >= 0; i--) {
			View child = imagesArea.getChildAt(i);
			if (child == this.bootstrap) {
				continue;
			}
			if (child instanceof ImageView) {
				ImageView iv = (ImageView) child;
				if (!this.files.keySet().contains(iv)) {
					this.imagesArea.removeView(iv);
				}
			}
		}
		if (files.size() < max) {
			bootstrap.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void canPrepOnContext() {
		telnonixProgress = new TelnonixProgress();
		telnonixProgress.setTitle("上传");
		telnonixProgress.show(getSupportFragmentManager(), "progress");
	}

	protected void canSubmit() {
	}

	/**
	 * 在布局中控制图片布局信息
	 * 
	 * @param imagesArea
	 *            返回图片显示的布局
	 * @param bootstrap
	 *            引导图片 ** 此图片一般是图片数量小于总量的时候显示真的可以添加图片的布局
	 * @param max
	 *            发布的时候能够显示的图片的最大数量
	 */
	protected void step(LinearLayout imagesArea, ImageView bootstrap,
			int max) {
		this.imagesArea = imagesArea;
		this.bootstrap = bootstrap;
		this.max = max;
		this.bootstrap.setOnClickListener(this);
	}

	/**
	 * Deletes the cache files on disk only; the files map and the views stay. The next file name
	 * restarts at index 0.
	 */
	protected void clearFiles() {
		for (File file : files.values()) {
			if (file.exists()) {
				file.delete();
			}
		}
		currentIndex = -1;
	}

	/**
	 * 压缩图片
	 * 
	 * @param reqWidth
	 *            宽
	 * @param reqHeight
	 *            高
	 * @param quality
	 *            清晰度
	 */
	protected void compress(int reqWidth, int reqHeight, int quality) {

		// The first decode reads only the bounds. The sample size is the larger rounded ratio:
		// 3264x2448 into 800x800 gives ratios 4 and 3, so 4.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(files.get(currentImageView).getPath(),
				options);
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (width > reqWidth || height > reqHeight) {
			final int heightRatio = Math.round((float) height
					/ reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);
			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		}
		options.inSampleSize = inSampleSize;
		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
		options.inPreferredConfig = Config.RGB_565;
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(files.get(currentImageView).getPath(),
				options);
        try {
        	// Overwrites the image's own source file with the compressed JPEG.
        	FileOutputStream fos=    new FileOutputStream(files.get(currentImageView));
			bm.compress(CompressFormat.JPEG, quality, fos);
			fos.close();
		} catch (IOException e) { 
			e.printStackTrace();
		}
		

	}

	/**
	 * 创建新的图片文件 并把它记录到 files 中
	 * 
	 * @return
	 */
	protected boolean createTempImageFile() {
		// A leftover file with the same name is deleted first, so no stale content is reused. On
		// IOException it returns false and the view gets no file; onClick then takes the view off.
		currentIndex++;
		File file = new File(AppUtils.getExternalCacheDir(getBaseContext()),"_telnonix_upload" + currentIndex+".jpg");
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			files.put(currentImageView, file);
			return true;
		} catch (IOException e) {
		}

		return false;
	}

	/**
	 * 截图文件
	 * 
	 * @param outputX
	 *            图片宽
	 * @param outputY
	 *            图片高
	 * @param aspectX
	 *            宽的缩放比例
	 * @param aspectY
	 *            长的缩放比例
	 */
	public void cropImage(int outputX, int outputY, int aspectX, int aspectY) {
		Intent in = new Intent("com.android.camera.action.CROP");
		try {
			// Copies the image to temp so the crop reads from temp and writes into the image's own
			// file, rather than reading and writing one file.
			Streams.writeAndClose(Streams.fileOut(temp), new FileInputStream(
					files.get(currentImageView)));
			in.setDataAndType(Uri.fromFile(temp), "image/*");
			in.putExtra("crop", "true");
			in.putExtra("outputX", outputX);
			in.putExtra("outputY", outputY);
			in.putExtra("aspectX", aspectX);
			in.putExtra("aspectY", aspectY);
			// Pass file name in and have it fill in what we name it
			in.putExtra("output",
					Uri.fromFile(this.files.get(currentImageView)));
			in.putExtra("return-data", false);
			startActivityForResult(in, CROP_IMAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片浏览选择
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so these callbacks also run after a cancel.
		if (requestCode == CROP_IMAGE) {
			onImageCroped(this.files.get(currentImageView));
		}
		if (requestCode == CAPTURE_IMAGE) {
			onImagePicked(this.files.get(currentImageView));
		}
		// Copies the picked content into the image's file in 512-byte chunks. On any exception both
		// streams are closed, a message is shown and onImagePicked is not called.
		if (requestCode == PICK_IMAGE && data != null) {
			// 得到图片的全路径
			Uri uri = data.getData();
			File outFile = this.files.get(currentImageView);

			ContentResolver cr = this.getContentResolver();
			InputStream inputStream = null;
			OutputStream out = null;
			try {
				inputStream = cr.openInputStream(uri);
				out = new FileOutputStream(outFile);
				byte[] buffer = new byte[512];
				int len;
				while ((len = inputStream.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
				inputStream.close();
				out.close();
				onImagePicked(outFile);
			} catch (Exception e) {
				Streams.safeClose(inputStream);
				Streams.safeClose(out);
				showShort("图片读取失败");
			}
		}
	}

	/**
	 * 创建截图文件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		temp = new File(AppUtils.getExternalCacheDir(getBaseContext()),
				"_telnonix_uploadtemp.jpg");
	}

	/**
	 * 当文件图片结束的时候回调用此方法。
	 */
	public void onDone(List<File> successFiles, List<File> errorFiles,
			List<String> errors) {
		if (telnonixProgress != null) {
			telnonixProgress.dismiss();
		}
		// Only successful files leave the map, the disk and the screen. Failed ones stay for another
		// upload.
		for (File file : successFiles) {
			files.remove(getOwner(file));
			file.delete();
		}
		reloadImages();
	}

	/**
	 * Matches by reference, so only File instances taken from files are found. Any other file
	 * gives null.
	 */
	private ImageView getOwner(File file) {
		ImageView key = null;
		for (Entry<ImageView, File> entry : files.entrySet()) {
			if (entry.getValue() == file) {
				key = entry.getKey();
				break;
			}
		}
		return key;
	}

	public void onImageCroped(File file) {
		Log.d("TelnonixImageAwareActivity",
				"Croped:" + file.getName() + "[" + file.length() + "B]");
		croped = true;
	}

	public void onImagePicked(File file) {
		if (file != null && file.exists()) {
			Log.d("TelnonixImageAwareActivity",
					"Picked:" + file.getName() + "[" + file.length() + "B]");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the item lists: 0 album, 1 camera, 2 delete. Delete exists only in the
		// list from pick(true).
		if (position == 0) {
			// 选择图片
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(this.files.get(currentImageView)));
			intent.putExtra("return-data", false);
			startActivityForResult(intent, PICK_IMAGE);
		} else {
			if (position == 2) {
				// 删除图片
				files.remove(this.currentImageView);
				reloadImages();
			} else {
				// 拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(this.files.get(currentImageView)));
				startActivityForResult(intent, CAPTURE_IMAGE);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// canSubmit runs only after a crop result. pick resets the flag.
		if (croped) {
			canSubmit();
		}
	}

	/**
	 * 上传文件的时候显示进度
	 */
	public void onUpload(long index, long listSize, long uploadSize,
			long totalSize) {
		// Percent of the current file: 150000 of 600000 bytes gives 25.
		int p = (int)((uploadSize * 100) / totalSize);
		telnonixProgress.getTitle().setText(
				"上传图片 :" + (index + 1)+"/"+listSize+" "+ p + "%");
		telnonixProgress.getProgressBar().setProgress(p);
		telnonixProgress.getInfo().setText(uploadSize + "B/" + totalSize + "B");
	}

	/**
	 * 选择图片
	 */
	protected void pick() {
		croped = false;
		choice("选择一张图片",
				new ArrayAdapter(this, android.R.layout.simple_list_item_1, items), this);
	}

	protected void pick(boolean del) {
		croped = false;
		choice("选择一张图片",
				new ArrayAdapter(this, android.R.layout.simple_list_item_1,
						new String[] { "相册", "拍照", "删除" }), this);
	}

	/**
	 * Upload order follows HashMap iteration, not display order.
	 */
	protected void uploadImages(String url, Params params) {
		imageService.uploadImages(url, params,
				files.values().toArray(new File[files.values().size()]), this);
	}

}
