package com.example.linecourse.entity;

/**
 * 名师大讲堂列表中的老师
 */
public class TeacherList extends Teacher {

}
