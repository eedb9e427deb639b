package com.example.linecourse.view;

/**
 * 广告链接页供网页js调用的对象；应用自身的代码不调用它的任何方法
 */
public class JSObject {
}
