package com.telnonix.iant;

import java.io.File;
import java.util.List;

/**
 * 图片上传的回调
 */
public interface OnImagesUpLoad {

	/**
	 * 上传开始前调用，可在此准备界面（如进度窗口）
	 */
	void canPrepOnContext();

	/**
	 * 上传进度：第index个文件（共listSize个），已上传uploadSize字节，共totalSize字节
	 */
	void onUpload(long index, long listSize, long uploadSize, long totalSize);

	/**
	 * 全部文件上传结束后调用
	 */
	void onDone(List<File> successFiles, List<File> errorFiles, List<String> errors);
}
