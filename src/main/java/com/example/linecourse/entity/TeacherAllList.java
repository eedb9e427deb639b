/*
 * Combines a list of TeacherList entries, a list of ProductTypeDTOs and a count behind plain
 * accessors.
 */
package com.example.linecourse.entity;

import java.util.List;

public class TeacherAllList {
 private List<TeacherList> teacherList;
 private List<ProductTypeDTOs> productTypeDTOs;
 /**
  * total_count is set on its own and is not derived from either list's size.
  */
 private int total_count;
 
 public void setTeacherList(List<TeacherList> teacherList){
  this.teacherList=teacherList;
 }
 public List<TeacherList> getTeacherList(){
  return teacherList;
 }
 
 public void setProductTypeDTOs(List<ProductTypeDTOs> productTypeDTOs){
  this.productTypeDTOs=productTypeDTOs;
 }
 public List<ProductTypeDTOs> getProductTypeDTOs(){
  return productTypeDTOs;
 }
 
 public void setTotal_count(int total_count){
  this.total_count=total_count;
 }
 public int getTotal_count(){
  return total_count;
 }
}
