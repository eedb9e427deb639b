/*
 * Holds one teacher record as a mutable bean of eight fields, all Strings except the int
 * teacherId, each with a plain getter and setter and no checks.
 */
package com.example.linecourse.entity;

public class Teacher {
 
 private String keywords;
 private String mainCourse;
 private String name;
 /**
  * photo is a plain String; nothing here loads it or checks what it refers to.
  */
 private String photo;
 private String position;
 private String recommendSentence;
 private String teacherDesc;
 /**
  * teacherId defaults to 0 until setTeacherId runs, so a 0 here may mean the id was never set.
  */
 private int teacherId;
 
 public void setKeywords(String keywords){
  this.keywords=keywords;
 }
 public String getKeywords(){
  return keywords;
 }
 
 public void setMainCourse(String mainCourse){
  this.mainCourse=mainCourse;
 }
 public String getMainCourse(){
  return mainCourse;
 }
 
 public void setName(String name){
  this.name=name;
 }
 public String getName(){
  return name;
 }
 
 public void setPhoto(String photo){
  this.photo=photo;
 }
 public String getPhoto(){
  return photo;
 }
 
 public void setPosition(String position){
  this.position=position;
 }
 public String getPosition(){
  return position;
 }
 
 public void setRecommendSentence(String recommendSentence){
  this.recommendSentence=recommendSentence;
 }
 public String getRecommendSentence(){
  return recommendSentence;
 }
 
 public void setTeacherDesc(String teacherDesc){
  this.teacherDesc=teacherDesc;
 }
 public String getTeacherDesc(){
  return teacherDesc;
 }
 
 public void setTeacherId(int teacherId){
  this.teacherId=teacherId;
 }
 public int getTeacherId(){
  return teacherId;
 }
}
