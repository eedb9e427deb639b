package com.example.linecourse.base;

import android.support.v4.app.FragmentActivity;

/**
 * 带Fragment页面的基类
 */
public class BaseActivity extends FragmentActivity {
}
