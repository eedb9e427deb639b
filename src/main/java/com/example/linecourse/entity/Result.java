/*
 * Bundles five lists for one response, each of a different element type, behind plain getters and
 * setters that keep the list references they are given.
 */
package com.example.linecourse.entity;

import java.util.List;

public class Result{
 
 /**
  * This field has the same name as its element type, IndexRecommendTypes; in the setter the
  * parameter shadows it, which is why the assignment goes through this.
  */
 private List<IndexRecommendTypes> IndexRecommendTypes;
 private List<LiveGenseeDTOs> liveGenseeDTOs;
 private List<FreeProductList> freeProductList;
 private List<Imgs_m> imgs_m;
 private List<TypeList4Index> typeList4Index;
 
 public void setLiveGenseeDTOs(List<LiveGenseeDTOs> liveGenseeDTOs){
  this.liveGenseeDTOs=liveGenseeDTOs;
 }
 public List<LiveGenseeDTOs> getLiveGenseeDTOs(){
  return liveGenseeDTOs;
 }
 
 public void setFreeProductList(List<FreeProductList> freeProductList){
  this.freeProductList=freeProductList;
 }
 public List<FreeProductList> getFreeProductList(){
  return freeProductList;
 }
 
 public void setIndexRecommendTypes(List<IndexRecommendTypes> IndexRecommendTypes){
  this.IndexRecommendTypes=IndexRecommendTypes;
 }
 public List<IndexRecommendTypes> getIndexRecommendTypes(){
  return IndexRecommendTypes;
 }
 
 public void setImgs_m(List<Imgs_m> imgs_m){
  this.imgs_m=imgs_m;
 }
 public List<Imgs_m> getImgs_m(){
  return imgs_m;
 }
 
 public void setTypeList4Index(List<TypeList4Index> typeList4Index){
  this.typeList4Index=typeList4Index;
 }
 public List<TypeList4Index> getTypeList4Index(){
  return typeList4Index;
 }
}
