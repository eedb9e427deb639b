/*
 * Holds one entry that pairs an AppProductDTO with display strings and a day count, as a
 * Serializable bean with plain accessors.
 */
package com.example.linecourse.entity;

import java.io.Serializable;

public class SecList implements Serializable{
 
 private AppProductDTO appProductDTO;
 private String btnViewStr;
 private String courseProcess;
 /**
  * remainDay is an int defaulting to 0, so an unset value reads as zero; nothing here checks that
  * it is non-negative.
  */
 private int remainDay;
 private String studyURL;
 public String getStudyURL() {
  return studyURL;
 }

 public void setStudyURL(String studyURL) {
  this.studyURL = studyURL;
 }

 public void setAppProductDTO(AppProductDTO appProductDTO){
  this.appProductDTO=appProductDTO;
 }
 public AppProductDTO getAppProductDTO(){
  return appProductDTO;
 }
 
 public void setBtnViewStr(String btnViewStr){
  this.btnViewStr=btnViewStr;
 }
 public String getBtnViewStr(){
  return btnViewStr;
 }
 
 public void setCourseProcess(String courseProcess){
  this.courseProcess=courseProcess;
 }
 public String getCourseProcess(){
  return courseProcess;
 }
 
 public void setRemainDay(int remainDay){
  this.remainDay=remainDay;
 }
 public int getRemainDay(){
  return remainDay;
 }
}
