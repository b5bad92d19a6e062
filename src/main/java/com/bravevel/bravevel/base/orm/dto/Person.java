/*
 * Maps one Person row through ORMLite: a wide profile record found by an indexed userId, holding
 * names and their pinyin, photos, contact and work details, flags, counters, location and company
 * text. The fields are plain columns with getters and setters and no logic, so whoever fills the
 * object decides every value. No annotation here sets columnName, so each field's name is its
 * column name, and renaming a field detaches it from existing data. Whole-number flags and
 * counters are ints with column default 0; everything else, including age, salary and coordinates,
 * is a string.
 */
package com.bravevel.bravevel.base.orm.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Table Person: the profile of every user seen, by userId (the bare id without domain).
 */
@DatabaseTable(tableName = "Person")
public class Person implements Serializable {

	/**
	 * Fixed so that Java-serialized copies stay readable after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database on create; it is the row key, while lookups by user go through
	 * userId.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * NOT NULL with default 1 in the created table, so a row inserted by SQL that omits this
	 * column still gets 1.
	 */
	@DatabaseField(canBeNull = false, defaultValue = "1")
	private int TableVer;

	/**
	 * Indexed for lookups by user; nothing here marks it unique, so two rows can carry the same
	 * userId unless callers prevent it.
	 */
	@DatabaseField(index = true)
	private String userId;

	@DatabaseField
	private String name;

	/**
	 * Held beside name as a separate column; nothing here derives it from name, so callers must
	 * update the two together.
	 */
	@DatabaseField
	private String pinyin;

	@DatabaseField
	private String remarkname;

	@DatabaseField
	private String remarkpinyin;

	@DatabaseField
	private String profilephoto;

	@DatabaseField
	private String background;

	/**
	 * The default 0 only shapes the created table; a new object also carries 0 because an unset
	 * Java int is 0, so writing it stores 0 either way.
	 */
	@DatabaseField(defaultValue = "0")
	private int isFocus;

	/**
	 * company here and company_name further down are separate columns, and nothing keeps them in
	 * step.
	 */
	@DatabaseField
	private String company;

	@DatabaseField
	private String degrees;

	@DatabaseField
	private String email;

	/**
	 * An int code with default 0; this class does not define what its values stand for.
	 */
	@DatabaseField(defaultValue = "0")
	private int gender;

	@DatabaseField
	private String phone;

	@DatabaseField
	private String position;

	@DatabaseField
	private String qq;

	@DatabaseField
	private String salary;

	@DatabaseField
	private String signature;

	@DatabaseField
	private String situation;

	/**
	 * Stored as a string exactly as given; no image or code is produced here.
	 */
	@DatabaseField
	private String QRCode;

	@DatabaseField
	private String weixin;

	@DatabaseField
	private String workaddress;

	@DatabaseField
	private String workyear;

	@DatabaseField
	private String yuke;

	@DatabaseField(defaultValue = "0")
	private int userType;

	@DatabaseField
	private String experience;

	@DatabaseField
	private String education;

	@DatabaseField
	private String introduction;

	/**
	 * This and the two flags after it are ints defaulting to 0, stored as numbers so that queries
	 * can compare them.
	 */
	@DatabaseField(defaultValue = "0")
	private int broadcastflag;

	@DatabaseField(defaultValue = "0")
	private int messageflag;

	@DatabaseField(defaultValue = "0")
	private int noticeflag;

	/**
	 * Coordinates are text, so SQL range queries on them compare strings, not numbers; parse them
	 * before any distance maths.
	 */
	@DatabaseField
	private String longitude;

	@DatabaseField
	private String latitude;

	@DatabaseField
	private String address;

	/**
	 * This and the five columns after it were added in version 15.
	 */
	@DatabaseField(defaultValue = "0")
	private int authentication;

	/**
	 * The counters are ints defaulting to 0, while visitors beside them is free text whose format
	 * callers decide.
	 */
	@DatabaseField(defaultValue = "0")
	private int visitor_count;

	@DatabaseField
	private String visitors;

	@DatabaseField(defaultValue = "0")
	private int fans_count;

	@DatabaseField(defaultValue = "0")
	private int follow_count;

	@DatabaseField(defaultValue = "0")
	private int publish_job_count;

	@DatabaseField(defaultValue = "0")
	private int recevie_job_count;

	/**
	 * An int, while estimate_score below is a string; this class converts neither into the other.
	 */
	@DatabaseField(defaultValue = "0")
	private int grade_score;

	/**
	 * tag and focustag are single strings; any list packed into them is split by callers, not
	 * here.
	 */
	@DatabaseField
	private String tag;

	@DatabaseField
	private String focustag;

	@DatabaseField
	private String estimate_score;

	/**
	 * Age is text, so an unset value reads as null rather than 0.
	 */
	@DatabaseField
	private String age;

	@DatabaseField
	private String company_name;

	@DatabaseField
	private String company_intro;

	@DatabaseField
	private String region;

	@DatabaseField
	private String useralias;

	/**
	 * Plain accessors from here on: none validates, copies or trims, so null and empty strings
	 * pass straight into the row.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableVer() {
		return TableVer;
	}

	/**
	 * The parameter differs from the field only in case, so the bare assignment still writes the
	 * field.
	 */
	public void setTableVer(int tableVer) {
		TableVer = tableVer;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}

	public String getRemarkpinyin() {
		return remarkpinyin;
	}

	public void setRemarkpinyin(String remarkpinyin) {
		this.remarkpinyin = remarkpinyin;
	}

	public String getProfilephoto() {
		return profilephoto;
	}

	public void setProfilephoto(String profilephoto) {
		this.profilephoto = profilephoto;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDegrees() {
		return degrees;
	}

	public void setDegrees(String degrees) {
		this.degrees = degrees;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSituation() {
		return situation;
	}

	public void setSituation(String situation) {
		this.situation = situation;
	}

	public String getQRCode() {
		return QRCode;
	}

	/**
	 * As in setTableVer, the parameter qRCode and the field QRCode differ in case, so no "this."
	 * is needed.
	 */
	public void setQRCode(String qRCode) {
		QRCode = qRCode;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getWorkaddress() {
		return workaddress;
	}

	public void setWorkaddress(String workaddress) {
		this.workaddress = workaddress;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getYuke() {
		return yuke;
	}

	public void setYuke(String yuke) {
		this.yuke = yuke;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public int getBroadcastflag() {
		return broadcastflag;
	}

	public void setBroadcastflag(int broadcastflag) {
		this.broadcastflag = broadcastflag;
	}

	public int getMessageflag() {
		return messageflag;
	}

	public void setMessageflag(int messageflag) {
		this.messageflag = messageflag;
	}

	public int getNoticeflag() {
		return noticeflag;
	}

	public void setNoticeflag(int noticeflag) {
		this.noticeflag = noticeflag;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public int getVisitor_count() {
		return visitor_count;
	}

	public void setVisitor_count(int visitor_count) {
		this.visitor_count = visitor_count;
	}

	public String getVisitors() {
		return visitors;
	}

	public void setVisitors(String visitors) {
		this.visitors = visitors;
	}

	public int getFans_count() {
		return fans_count;
	}

	public void setFans_count(int fans_count) {
		this.fans_count = fans_count;
	}

	public int getFollow_count() {
		return follow_count;
	}

	public void setFollow_count(int follow_count) {
		this.follow_count = follow_count;
	}

	public int getPublish_job_count() {
		return publish_job_count;
	}

	public void setPublish_job_count(int publish_job_count) {
		this.publish_job_count = publish_job_count;
	}

	public int getRecevie_job_count() {
		return recevie_job_count;
	}

	public void setRecevie_job_count(int recevie_job_count) {
		this.recevie_job_count = recevie_job_count;
	}

	public int getGrade_score() {
		return grade_score;
	}

	public void setGrade_score(int grade_score) {
		this.grade_score = grade_score;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFocustag() {
		return focustag;
	}

	public void setFocustag(String focustag) {
		this.focustag = focustag;
	}

	public String getEstimate_score() {
		return estimate_score;
	}

	public void setEstimate_score(String estimate_score) {
		this.estimate_score = estimate_score;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_intro() {
		return company_intro;
	}

	public void setCompany_intro(String company_intro) {
		this.company_intro = company_intro;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUseralias() {
		return useralias;
	}

	public void setUseralias(String useralias) {
		this.useralias = useralias;
	}

}
