/*
 * Serializable record for one course entry: an AppProductDTO, a list of SecList entries, the
 * btnViewStr and courseProcess strings, a study address, and an int remainDay count.
 */
package com.example.linecourse.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also writes appProductDTO and the secList entries, so it succeeds only
 * if their runtime objects are Serializable.
 */
public class MyCourseResult implements Serializable {

	private AppProductDTO appProductDTO;

	private String btnViewStr;

	private String courseProcess;

	/**
	 * remainDay is an int and reads as 0 when never set, so a value of 0 alone does not show
	 * whether it was ever set.
	 */
	private int remainDay;

	private List<SecList> secList;

	private String studyURL;

	public void setSecList(List<SecList> secList) {
		this.secList = secList;
	}

	public List<SecList> getSecList() {
		return this.secList;
	}

	public void setAppProductDTO(AppProductDTO appProductDTO) {
		this.appProductDTO = appProductDTO;
	}

	public AppProductDTO getAppProductDTO() {
		return this.appProductDTO;
	}

	public void setBtnViewStr(String btnViewStr) {
		this.btnViewStr = btnViewStr;
	}

	public String getBtnViewStr() {
		return this.btnViewStr;
	}

	public void setCourseProcess(String courseProcess) {
		this.courseProcess = courseProcess;
	}

	public String getCourseProcess() {
		return this.courseProcess;
	}

	public void setRemainDay(int remainDay) {
		this.remainDay = remainDay;
	}

	public int getRemainDay() {
		return this.remainDay;
	}

	public void setStudyURL(String studyURL) {
		this.studyURL = studyURL;
	}

	public String getStudyURL() {
		return this.studyURL;
	}

}
