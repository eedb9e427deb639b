package com.example.linecourse.entity;

/**
 * 我的课程中的课程
 */
public class AppProductDTO extends Products {

}
