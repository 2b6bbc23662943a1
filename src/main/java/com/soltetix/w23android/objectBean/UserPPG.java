/*
 * Holds one blood glucose measurement record tied to a doctor-patient link: timing, meal, exercise
 * and mental state, medication, the glucose value, blood pressure readings and a url string. The
 * constructor fills every field at once, and plain getters and setters expose each one. toMap
 * turns the fields into string key-value pairs, and toString gives a readable one-line dump.
 * Because the class is Serializable, instances can be written with Java serialization.
 */
package com.soltetix.w23android.objectBean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserPPG implements Serializable{
	/**
	 * Fixed so that serialized instances stay readable after the class changes; altering this
	 * value makes earlier serialized copies fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -6303039302949670214L;

	private long doctorPatientId;
	private long measureTimestamp;
	private String url ;
	private int afterMealSpaceTime;
	private int eatDegree ;
	private int afterSportSpaceTime;
	private int mentalDegree;
	private String recentMedicationList;
	/**
	 * This is the only floating-point field; toMap renders it with String.valueOf(float), so 5.6f
	 * becomes "5.6".
	 */
	private float bloodGlucoseValue;
	private int systolicBlood ;
	private int diastolicBlood ;
	private int eatState ;
	
	
	/**
	 * Many parameters share the type int, so the compiler cannot catch two swapped arguments; keep
	 * call sites in this exact order.
	 */
	public UserPPG(long doctorPatientId, long measureTimestamp, String url,
			int afterMealSpaceTime, int eatDegree, int afterSportSpaceTime,
			int mentalDegree, String recentMedicationList,
			float bloodGlucoseValue, int systolicBlood, int diastolicBlood, int eatState) {
		super();
		this.doctorPatientId = doctorPatientId;
		this.measureTimestamp = measureTimestamp;
		this.url = url;
		this.afterMealSpaceTime = afterMealSpaceTime;
		this.eatDegree = eatDegree;
		this.afterSportSpaceTime = afterSportSpaceTime;
		this.mentalDegree = mentalDegree;
		this.recentMedicationList = recentMedicationList;
		this.bloodGlucoseValue = bloodGlucoseValue;
		this.systolicBlood = systolicBlood;
		this.diastolicBlood = diastolicBlood;
		this.eatState = eatState;
	}
	public float getBloodGlucoseValue() {
		return bloodGlucoseValue;
	}
	public void setBloodGlucoseValue(float bloodGlucoseValue) {
		this.bloodGlucoseValue = bloodGlucoseValue;
	}
	
	public long getDoctorPatientId() {
		return doctorPatientId;
	}
	public void setDoctorPatientId(long doctorPatientId) {
		this.doctorPatientId = doctorPatientId;
	}
	public long getMeasureTimestamp() {
		return measureTimestamp;
	}
	public void setMeasureTimestamp(long measureTimestamp) {
		this.measureTimestamp = measureTimestamp;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getAfterMealSpaceTime() {
		return afterMealSpaceTime;
	}
	public void setAfterMealSpaceTime(int afterMealSpaceTime) {
		this.afterMealSpaceTime = afterMealSpaceTime;
	}

	public int getEatDegree() {
		return eatDegree;
	}
	public void setEatDegree(int eatDegree) {
		this.eatDegree = eatDegree;
	}
	public int getAfterSportSpaceTime() {
		return afterSportSpaceTime;
	}
	public void setAfterSportSpaceTime(int afterSportSpaceTime) {
		this.afterSportSpaceTime = afterSportSpaceTime;
	}
	public int getMentalDegree() {
		return mentalDegree;
	}
	public void setMentalDegree(int mentalDegree) {
		this.mentalDegree = mentalDegree;
	}
	public String getRecentMedicationList() {
		return recentMedicationList;
	}
	public void setRecentMedicationList(String recentMedicationList) {
		this.recentMedicationList = recentMedicationList;
	}
	
	public int getSystolicBlood() {
		return systolicBlood;
	}
	public void setSystolicBlood(int systolicBlood) {
		this.systolicBlood = systolicBlood;
	}
	public int getDiastolicBlood() {
		return diastolicBlood;
	}
	public void setDiastolicBlood(int diastolicBlood) {
		this.diastolicBlood = diastolicBlood;
	}
	
	public int getEatState() {
		return eatState;
	}
	public void setEatState(int eatState) {
		this.eatState = eatState;
	}
	
	
	/**
	 * Builds a fresh HashMap on each call and converts every numeric field with String.valueOf, so
	 * systolicBlood 120 becomes "120" and measureTimestamp keeps all its long digits. url is not
	 * put in the map. recentMedicationList is stored as it is, so a null list gives a null value,
	 * which HashMap accepts. Key order is not kept, since HashMap has no ordering.
	 */
	public Map<String, String> toMap() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("doctorPatientId", String.valueOf(doctorPatientId));	
		maps.put("measureTimestamp", String.valueOf(measureTimestamp));
		maps.put("afterMealSpaceTime", String.valueOf(afterMealSpaceTime));
		maps.put("eatDegree", String.valueOf(eatDegree));
		maps.put("afterSportSpaceTime", String.valueOf(afterSportSpaceTime));
		maps.put("mentalDegree", String.valueOf(mentalDegree));
		maps.put("recentMedicationList", recentMedicationList);
		maps.put("bloodGlucoseValue", String.valueOf(bloodGlucoseValue));
		maps.put("systolicBlood", String.valueOf(systolicBlood));
		maps.put("diastolicBlood", String.valueOf(diastolicBlood));
		maps.put("eatState", String.valueOf(eatState));
		return maps;
	}
	@Override
	public String toString() {
		// Lists every field in declaration order, url included, unlike toMap.
		return "UserPPG [doctorPatientId=" + doctorPatientId
				+ ", measureTimestamp=" + measureTimestamp + ", url=" + url
				+ ", afterMealSpaceTime=" + afterMealSpaceTime + ", eatDegree="
				+ eatDegree + ", afterSportSpaceTime=" + afterSportSpaceTime
				+ ", mentalDegree=" + mentalDegree + ", recentMedicationList="
				+ recentMedicationList + ", bloodGlucoseValue="
				+ bloodGlucoseValue + ", systolicBlood=" + systolicBlood
				+ ", diastolicBlood=" + diastolicBlood + ", eatState="
				+ eatState + "]";
	}

	
	
}
