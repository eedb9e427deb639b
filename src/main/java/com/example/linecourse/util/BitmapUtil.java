/*
 * Holds shared image-loading settings and a one-off image downloader. The get methods build
 * DisplayImageOptions for Universal Image Loader with different placeholder drawables, all
 * unscaled and cached in memory and on disk. getBitmapUtils hands out one lazily created xUtils
 * loader, and getBitMapFormURL fetches and decodes a single image over HTTP.
 */
package com.example.linecourse.util;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.linecourse.R;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil
{
    /**
     * Three builders below share this field, so its contents come from whichever ran last; callers
     * should use the returned value rather than reading the field.
     */
    public static DisplayImageOptions options;

    public static DisplayImageOptions options1;

    public static DisplayImageOptions options3;

    private static BitmapUtils bitmapUtils;

    /**
     * 私有构造函数
     */
    private BitmapUtil()
    {

    }

    /**
     * Blocks the caller's thread with 500 ms connect and read timeouts; any status other than 200
     * disconnects and throws NetworkErrorException, and the returned bitmap can be null if the
     * body does not decode as an image.
     */
    public static Bitmap getBitMapFormURL(final String pic) throws NetworkErrorException, IOException
    {
        URL picUrl = new URL(pic);
        HttpURLConnection conn = (HttpURLConnection)picUrl.openConnection();
        conn.setConnectTimeout(500);
        conn.setReadTimeout(500);

        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
        {
            conn.disconnect();
            throw new NetworkErrorException("错误");
        }

        InputStream in = conn.getInputStream();
        Bitmap bm = BitmapFactory.decodeStream(in);
        conn.disconnect();
        return bm;
    }

    /**
     * 功能描述:::: 设置图片加载时的默认图片和加载错误的默认图片
     * 
     * @return 图片显示配置
     */
    public static DisplayImageOptions getPersonLoading()
    {

        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 by dropping alpha;
        // ic_loading serves as the empty-URI, loading and failure image alike.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.ic_loading).showStubImage(R.drawable.ic_loading).showImageOnFail(R.drawable.ic_loading).cacheInMemory(true)
                .cacheOnDisc(true).build();
        return options;
    }

    /**
     * 功能描述:::: 设置图片加载时的默认图片和加载错误的默认图片
     * 
     * @return 图片显示配置
     */
    public static DisplayImageOptions getPersonLoadingservice()
    {

        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.teacher_nomal).showStubImage(R.drawable.teacher_nomal).showImageOnFail(R.drawable.teacher_nomal)
                .cacheInMemory(true).cacheOnDisc(true).build();
        return options;
    }

    public static DisplayImageOptions getPersonLoadingmenical()
    {
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.teacher_big_nomal).showStubImage(R.drawable.teacher_big_nomal).showImageOnFail(R.drawable.teacher_big_nomal)
                .cacheInMemory(true).cacheOnDisc(true).build();

        return options;
    }

    public static DisplayImageOptions getMyCustomLoading()
    {
        // An empty URI shows ic_loading, while the loading and failure states show
        // top_banner_android; a new object is built on every call.
        options3 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_loading).showImageOnFail(R.drawable.top_banner_android).showStubImage(R.drawable.top_banner_android)
                .cacheInMemory(true).cacheOnDisc(true).build();

        return options3;
    }

    public static DisplayImageOptions getPetLoading()
    {
        // Built once and then reused; ARGB_8888 keeps transparency.
        if (options1 == null)
        {
            options1 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.NONE)
                    .showImageForEmptyUri(R.drawable.ic_loading).showStubImage(R.drawable.peson_no_img).showImageOnFail(R.drawable.peson_no_img).cacheInMemory(true)
                    .cacheOnDisc(true).build();
        }

        return options1;
    }

    /**
     * 功能描述::::默认图片加载控件
     * 
     * @param appContext
     * @return 图片加载控件
     */
    public static BitmapUtils getBitmapUtils(Context appContext)
    {
        // The context from the first call is kept for the single instance and later contexts are
        // ignored, while both caches are switched on again on every call.
        if (bitmapUtils == null)
        {
            bitmapUtils = new BitmapUtils(appContext);
        }
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
        return bitmapUtils;
    }
}
