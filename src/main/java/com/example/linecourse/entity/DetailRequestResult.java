/*
 * Serializable result for a product detail. It carries a DetailProductDTO plus the strings buyed,
 * isHaveSX, studyURL and sxStudyURl, each with a plain getter and setter.
 */
package com.example.linecourse.entity;

import java.io.Serializable;

public class DetailRequestResult implements Serializable{

    /**
     * Fixed at 1L so that serialized forms stay readable after compatible edits to this class.
     * Change it when a field change breaks that compatibility.
     */
    private static final long serialVersionUID = 1L;

    private String sxStudyURl;

    private DetailProductDTO appProductDTO;

    private String buyed;

    private String studyURL;

    private String isHaveSX;

    public DetailProductDTO getAppProductDTO() {
        return appProductDTO;
    }

    public void setAppProductDTO(DetailProductDTO appProductDTO) {
        this.appProductDTO = appProductDTO;
    }

    public String getBuyed() {
        return buyed;
    }

    public void setBuyed(String buyed) {
        this.buyed = buyed;
    }

    public String getIsHaveSX() {
        return isHaveSX;
    }

    public void setIsHaveSX(String isHaveSX) {
        this.isHaveSX = isHaveSX;
    }

    public String getStudyURL() {
        return studyURL;
    }

    public void setStudyURL(String studyURL) {
        this.studyURL = studyURL;
    }

    public String getSxStudyURl() {
        return sxStudyURl;
    }

    public void setSxStudyURl(String sxStudyURl) {
        this.sxStudyURl = sxStudyURl;
    }
}
