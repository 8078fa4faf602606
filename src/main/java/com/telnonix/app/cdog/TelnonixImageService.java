/*
 * Shows images through the library's image renderer and uploads files to a URL one after another
 * as multipart posts. Each next upload starts only from the previous one's callback. Results build
 * up in three lists that go to onDone after the last file.
 */
package com.telnonix.app.cdog;

import android.widget.ImageView;

import com.galsavel.alpaca.app.render.IImageRenderable;
import com.galsavel.alpaca.net.IHttps;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telnonix.iant.OnImagesUpLoad;
import com.telnonix.isu.Params;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 图片服务：用库的图片渲染显示图片，逐个上传图片文件
 */
public class TelnonixImageService {

	/**
	 * A single client sends every upload made by this service.
	 */
	protected AsyncHttpClient httpClient = new AsyncHttpClient();

	/**
	 * 显示url对应的图片（先显示默认图片，下载后替换，有缓存时从缓存读取）
	 */
	public void displayImage(ImageView imageView, String url) {
		new IImageRenderable().data(url).render(imageView, null);
	}

	/**
	 * 以multipart表单逐个上传文件，params随每个文件一起发送
	 */
	public void uploadImages(String url, Params params, File[] files, OnImagesUpLoad onImagesUpLoad) {
		// Called before the first request, so the caller can set up progress views.
		onImagesUpLoad.canPrepOnContext();
		upload(url, params, files, 0, new ArrayList<File>(), new ArrayList<File>(), new ArrayList<String>(),
				onImagesUpLoad);
	}

	/**
	 * Handles the file at index and then calls itself with index + 1, either from the HTTP
	 * callback or straight away when the file cannot be read.
	 */
	private void upload(final String url, final Params params, final File[] files, final int index,
			final List<File> successFiles, final List<File> errorFiles, final List<String> errors,
			final OnImagesUpLoad onImagesUpLoad) {
		// An empty array goes straight to onDone with empty lists.
		if (index >= files.length) {
			onImagesUpLoad.onDone(successFiles, errorFiles, errors);
			return;
		}
		final File file = files[index];
		// Request params are built again for each file, so every request carries params plus that
		// file's file field.
		RequestParams requestParams = IHttps.make(params);
		try {
			requestParams.put("file", file);
		} catch (FileNotFoundException e) {
			errorFiles.add(file);
			errors.add(String.valueOf(e));
			upload(url, params, files, index + 1, successFiles, errorFiles, errors, onImagesUpLoad);
			return;
		}
		httpClient.post(url, requestParams, new AsyncHttpResponseHandler() {

			// Each request has its own flag, so the next file's progress is reported again.
			boolean sent;

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				// Once the whole file is sent, progress is the reading of the reply: not shown.
				if (!sent) {
					// index is zero-based, and listSize is the whole array's length.
					onImagesUpLoad.onUpload(index, files.length, bytesWritten, totalSize);
				}
				// For example, with totalSize 1000, the callback with 1000 bytes written is still
				// reported and sets sent, so any later callbacks are not.
				sent |= bytesWritten >= totalSize;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				successFiles.add(file);
				upload(url, params, files, index + 1, successFiles, errorFiles, errors, onImagesUpLoad);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				errorFiles.add(file);
				// Error text has the form status: throwable, for example 0: followed by the
				// exception when no response came.
				errors.add(statusCode + ": " + error);
				upload(url, params, files, index + 1, successFiles, errorFiles, errors, onImagesUpLoad);
			}
		});
	}
}
