/*
 * Offers QQ, Sina Weibo and WeChat as share targets. initShareParams copies the title, text, image
 * URL and link from the model and shows the dialog. Tapping a platform looks it up in ShareSDK,
 * attaches the stored result listener and shares the stored parameters.
 */
package com.example.linecourse.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.linecourse.R;
import com.example.linecourse.entity.ShareModel;

/**
 * 分享对话框：选择 QQ、新浪微博或微信好友，把分享内容交给对应平台
 */
public class AndroidShareDialog extends Dialog implements View.OnClickListener {

	private PlatformActionListener platformActionListener;
	private Platform.ShareParams shareParams;

	public AndroidShareDialog(Context context) {
		super(context);
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);
		findViewById(R.id.txt_share_qq).setOnClickListener(this);
		findViewById(R.id.txt_share_sina).setOnClickListener(this);
		findViewById(R.id.txt_share_wechat).setOnClickListener(this);
		findViewById(R.id.btn_share_cancel).setOnClickListener(this);
	}

	/**
	 * 设置分享结果的回调
	 */
	public void setPlatformActionListener(PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	/**
	 * 设置分享内容并显示对话框
	 */
	public void initShareParams(ShareModel model) {
		shareParams = new Platform.ShareParams();
		shareParams.setTitle(model.getTitle());
		shareParams.setText(model.getText());
		shareParams.setImageUrl(model.getImageUrl());
		shareParams.setUrl(model.getUrl());
		show();
	}

	@Override
	public void onClick(View v) {
		String name = null;
		switch (v.getId()) {
		case R.id.txt_share_qq:
			name = QQ.NAME;
			break;
		case R.id.txt_share_sina:
			name = SinaWeibo.NAME;
			break;
		case R.id.txt_share_wechat:
			name = Wechat.NAME;
			break;
		}
		// The cancel button maps to no platform, so it only dismisses; every click closes the
		// dialog, whether or not anything was shared.
		if (name != null) {
			Platform platform = ShareSDK.getPlatform(getContext(), name);
			platform.setPlatformActionListener(platformActionListener);
			platform.share(shareParams);
		}
		dismiss();
	}
}
