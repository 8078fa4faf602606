package com.galsavel.alpaca.app.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsavel.alpaca.R;

import org.nutz.lang.Strings;

/**
 * 加载进度窗口
 */
@SuppressLint("InflateParams")
public class ILoadingDialog {
	/**
	 * 动画图片
	 */
	private ImageView loadingImage;
	/**
	 * 文本
	 */
	private TextView tipTextView;
	/**
	 * 文本内容
	 */
	private String tip;
	/**
	 * Context
	 */
	private Context context;
	/**
	 * 自定义style Dialog
	 */
	private Dialog mDialog;

	/**
	 * Private; get instances through from().
	 */
	private ILoadingDialog(Context context) {
		this.context = context;
	}

	/**
	 * 得到自定义的Dialog
	 */
	private Dialog createLoadingDialog(Context context, String msg) {
		// inflate加载器
		LayoutInflater inflater = LayoutInflater.from(context);

		// 加载自定义布局
		View v = inflater.inflate(R.layout.galsavel__wdg_loading_dialog, null);

		// 主LinearLayout
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		// 动画图片
		loadingImage = (ImageView) v.findViewById(R.id.img);
		// 文本内容
		tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, R.anim.anm_dw_loading_animation);

		// 使用ImageView显示动画
		loadingImage.startAnimation(loadingAnimation);
		// 标题
		tipTextView.setText(msg);
		// 获取Dialog
		Dialog loadingDialog = new Dialog(context,
				R.style.Widget_Alpaca_LoadingDialog);
		// 不能被取消
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	/**
	 * 建立自定义ILoadingDialog
	 * @param context Context
	 * @return ILoadingDialog
	 */
	public static ILoadingDialog from(Context context) {
		return new ILoadingDialog(context);
	}

	/**
	 * 显示加载进度窗口
	 */
	public ILoadingDialog loading() {
		// Built on each call, so a tip set beforehand applies; a blank tip shows the default text.
		// A dialog still shown from an earlier call is closed first.
		loaded();
		mDialog = createLoadingDialog(context,
				Strings.sBlank(tip, "数据加载中..."));
		mDialog.show();
		return this;
	}

	/**
	 * 取消加载进度窗口
	 */
	public ILoadingDialog loaded() {
		// The dialog is not cancelable, so this is how it closes; later calls do nothing because
		// release() clears mDialog.
		if (null != mDialog) {
			mDialog.dismiss();
			release();
		}
		return this;
	}

	/**
	 * Keeps context and tip, so the same instance can show again with loading().
	 */
	private void release() {
		mDialog = null;
		loadingImage = null;
		tipTextView = null;
	}

	public String getTip() {
		return tip;
	}

	/**
	 * 进度窗口提示文本
	 * @param tip 加载进度文本
	 * @return ILoadingDialog
	 */
	public ILoadingDialog tip(String tip) {
		// Takes effect on the next loading(); a dialog already shown keeps its text.
		this.tip = tip;
		return this;
	}
}
