/*
 * Reads the installed app's versionName in init and compares it part by part with a version string
 * from the server to decide whether an update exists.
 */
package com.example.linecourse.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.example.linecourse.application.BaseApplication;

public class CheckUpdateUtil
{
    private static String versionName = "";

    private static final int versionCodeLength = 3;

    /**
     * 初始化。同步锁
     */
    public static synchronized void init()
    {
        PackageInfo pi = null;
        try
        {
            PackageManager pm = BaseApplication.getInstance().getPackageManager();
            pi = pm.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            versionName = pi.versionName;
            
            // A null version becomes the empty string, so later splitting never sees null.
            if ((null == versionName) || (versionName.length() <= 0))
            {
                versionName = "";
            }
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    /**
     * 检测版本升级
     * 
     * @param serverVersion 服务器端版本号
     * @return true 有版本更新 false 已是最新版本
     */
    public static boolean shouldUpdateToNewVersion(String serverVersion)
    {
        String[] curVersions = versionName.split("[.]");
        String[] serverVersions = serverVersion.split("[.]");

        // Compares the first three dot-separated numbers, most significant first, and stops at the
        // first difference. For example, local 1.2.3 and server 1.3.0 tie at 1, then 3 > 2 returns
        // true, and equal versions reach false. Both strings need three numeric parts and init
        // must run first, or parsing throws.
        for (int i = 0; i < versionCodeLength; i++)
        {
            int curVersion = Integer.parseInt(curVersions[i]);
            int serverVersionI = Integer.parseInt(serverVersions[i]);

            if (serverVersionI > curVersion)
            {
                return true;
            }

            if (serverVersionI < curVersion)
            {
                return false;
            }
        }
        return false;
    }
}
