/*
 * Runs the home banner. Each page is one ImageView from the given list, loaded from the URL kept
 * in that view's tag. A tap opens BannerWebviewActivity with the link of the Imgs_m at the same
 * position.
 */
package com.example.linecourse.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.linecourse.BannerWebviewActivity;
import com.example.linecourse.entity.Imgs_m;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页轮播图。每页显示一张图（地址在图片的tag里），点击打开该图的链接页
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final List<ImageView> imageViewsList;
	/**
	 * Parallel to imageViewsList by position; it needs an entry for every image view, or a tap
	 * throws IndexOutOfBoundsException.
	 */
	private final List<Imgs_m> imageUrls;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;

	public ViewPagerAdapter(Context context, List<ImageView> imageViewsList, List<Imgs_m> imageUrls,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.mContext = context;
		this.imageViewsList = imageViewsList;
		this.imageUrls = imageUrls;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return imageViewsList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key is the ImageView itself, which instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = imageViewsList.get(position);
		// The tag must be a String URL set by the caller before paging, or the cast fails.
		imageLoader.displayImage((String) imageView.getTag(), imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BannerWebviewActivity.class);
				Bundle bl = new Bundle();
				// The link is read at tap time from the entry at the same position as the image.
				bl.putString("url", imageUrls.get(position).getImgLinkURL());
				intent.putExtras(bl);
				mContext.startActivity(intent);
			}
		});
		// The same ImageView instance is added again each time its page is created; destroyItem
		// removes it first, so it is never in two parents.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
