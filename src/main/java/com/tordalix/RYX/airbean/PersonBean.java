package com.tordalix.RYX.airbean;

import java.io.Serializable;

/**
 * One passenger as kept in TB_Person. Beans travel between the screens as serialized copies, so two
 * beans are equal when they name the same person: Name is the key of TB_Person (PersonDb.insert
 * replaces the row with the same Name), so an edited copy still matches its row.
 */
public class PersonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Name;      //证件姓名
	private String CodeType;  //证件类型(AirUtils.initCodeType 的 value)
	private String CodeNum;   //证件号码
	private String BirthDay;  //出生日期 yyyy-MM-dd
	private String Gender;    //性别 M/F

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCodeType() {
		return CodeType;
	}

	public void setCodeType(String codeType) {
		CodeType = codeType;
	}

	public String getCodeNum() {
		return CodeNum;
	}

	public void setCodeNum(String codeNum) {
		CodeNum = codeNum;
	}

	public String getBirthDay() {
		return BirthDay;
	}

	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PersonBean && String.valueOf(Name).equals(String.valueOf(((PersonBean) o).Name));
	}

	@Override
	public int hashCode() {
		return String.valueOf(Name).hashCode();
	}
}
