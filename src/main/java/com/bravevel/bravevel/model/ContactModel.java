/*
 * Holds one contact's profile as a Serializable bean: identity and names, contact details, work
 * and profile text, social counters, flags and selection state. Nearly every member is a direct
 * getter and setter with no checks. The three name methods share one precedence: remarkname when
 * AgentUtils.isBlank says it is not blank, otherwise contactName when not blank, otherwise a fixed
 * placeholder string. getShowName also writes its result into the showName field.
 * getFormatLowerShowName also lowercases each character for which pinyin4j finds no Hanyu pinyin
 * reading.
 */
package com.bravevel.bravevel.model;

import com.bravevel.bravevel.utils.AgentUtils;

import java.io.Serializable;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactModel implements Serializable {

	// 序列化id用来区分版本，不同版本号不能反序列化
	private static final long serialVersionUID = 5268466907570314597L;

	/**
	 * contactId starts null while contactName starts as a non-null empty string, so getContactName
	 * returns non-null on a fresh instance until a setter stores null.
	 */
	private String contactId = null;
	private String contactName = "";
	/**
	 * contactType starts as the string "1" rather than null; no method in this class reads it.
	 */
	private String contactType = "1";
	private String remarkname;
	/**
	 * No method here ever returns a value stored by setShowName, because getShowName reassigns
	 * this field before returning it.
	 */
	private String showName;
	private String email;
	private String region;
	private String signature;
	private String profilephoto;
	private String useralias;
	private String phone;
	private String QRCode;
	private String company;
	private String yuke;
	private String position;
	/**
	 * pinyin and remarkpinyin are stored as given; getFormatLowerShowName looks pinyin up per
	 * character itself and never reads or fills these fields.
	 */
	private String pinyin;
	private String gender;
	private String weixin;
	private String qq;
	private String degrees;
	private String workyear;
	private String workaddress;
	private String situation;
	private String salary;
	private String tag;
	/**
	 * status, mute and starred are ints that start at 0 and change only through their setters.
	 */
	private int status;
	private int mute;
	private int starred;
	/**
	 * markFlag and contactFlag are strings defaulting to "0", separate from the int starred even
	 * though setStarred's parameter is called mark.
	 */
	private String markFlag = "0";
	private String contactFlag = "0";
	
	/**
	 * Selection flags start false and change only through their setters; no other method here
	 * reads them.
	 */
	private boolean contactSelected = false;
	
	private boolean addAndSelected = false;
	
	private String user_age;
	
	private String msg;
	
	private int notifyCount = 0;
	
	private String remarkpinyin;
	
	private String userType;
	
	private String backgroup;
	
	private String address;
	
	private int isFocus;
	
	private int fans_count;
	
	private int follow_count;
	
	private int publish_job_count;
	
	private int recevie_job_count;
	
	private int grade_score;

	private String estimate_score;
	
	private String focustag;
	
	// 访客数
	private int visitor_count;
	
	// 是否认证
	private int authentication;

	/**
	 * visitors is a String kept apart from the int visitor_count; nothing here keeps the two
	 * consistent.
	 */
	private String visitors;
	
	/**
	 * latitude and longitude are kept as strings and are not parsed or range-checked here.
	 */
	private String latitude;
	
	private String longitude;
	
	private String services;
	
	/**
	 * 黑名单状态
	 */
	private int black;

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

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public int getVisitor_count() {
		return visitor_count;
	}

	public void setVisitor_count(int visitor_count) {
		this.visitor_count = visitor_count;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public String getVisitors() {
		return visitors;
	}

	public void setVisitors(String visitors) {
		this.visitors = visitors;
	}

	public String getFocustag() {
		return focustag;
	}

	public void setFocustag(String focustag) {
		this.focustag = focustag;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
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

	public String getEstimate_score() {
		return estimate_score;
	}

	public void setEstimate_score(String estimate_score) {
		this.estimate_score = estimate_score;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getProfilephoto() {
		return profilephoto;
	}

	public void setProfilephoto(String profilephoto) {
		this.profilephoto = profilephoto;
	}

	public String getUseralias() {
		return useralias;
	}

	public void setUseralias(String useralias) {
		this.useralias = useralias;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQRCode() {
		return QRCode;
	}

	/**
	 * Assigns the field without this because the parameter's case differs (qRCode vs QRCode), so
	 * there is no shadowing.
	 */
	public void setQRCode(String qRCode) {
		QRCode = qRCode;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getYuke() {
		return yuke;
	}

	public void setYuke(String yuke) {
		this.yuke = yuke;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getDegrees() {
		return degrees;
	}

	public void setDegrees(String degrees) {
		this.degrees = degrees;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getWorkaddress() {
		return workaddress;
	}

	public void setWorkaddress(String workaddress) {
		this.workaddress = workaddress;
	}

	public String getSituation() {
		return situation;
	}

	public void setSituation(String situation) {
		this.situation = situation;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public int getStarred() {
		return starred;
	}

	/**
	 * The parameter is named mark but it writes starred; markFlag has its own setter.
	 */
	public void setStarred(int mark) {
		this.starred = mark;
	}

	public String getMarkFlag() {
		return markFlag;
	}

	public void setMarkFlag(String markFlag) {
		this.markFlag = markFlag;
	}

	public String getContactFlag() {
		return contactFlag;
	}

	public void setContactFlag(String contactFlag) {
		this.contactFlag = contactFlag;
	}

	public boolean isContactSelected() {
		return contactSelected;
	}

	public void setContactSelected(boolean contactSelected) {
		this.contactSelected = contactSelected;
	}

	/**
	 * Picks remarkname, then contactName, then the placeholder, and stores the pick in showName
	 * before returning it. For example, remarkname "Boss" with contactName "Li" gives "Boss", and
	 * a blank remarkname gives "Li".
	 */
	public String getShowName() {
		if (AgentUtils.isBlank(remarkname)) {
			if (AgentUtils.isBlank(contactName)) {
				// Placeholder used when both names are blank; the same literal appears in the
				// other two name methods, so change all three together.
				showName = "\u672a\u547d\u540d";
			}else {
				showName = contactName;
			}
		}else {
			showName = remarkname;
		}
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	/**
	 * Returns the same string as getShowName but leaves the showName field untouched.
	 */
	public String getFormatShowName() {
		String formatContactName;
		if (AgentUtils.isBlank(remarkname)) {
			if (AgentUtils.isBlank(contactName)) {
				formatContactName = "\u672a\u547d\u540d";
			}else {
				formatContactName = contactName;
			}
		}else {
			formatContactName = remarkname;
		}
		return formatContactName;
	}

	/**
	 * 显示名，非汉字字符转为小写
	 * @return
	 */
	public String getFormatLowerShowName() {
		// Same three-way choice as getShowName, repeated here instead of calling it, so showName
		// is not written.
		String name;
		if (AgentUtils.isBlank(remarkname)) {
			if (AgentUtils.isBlank(contactName)) {
				name = "\u672a\u547d\u540d";
			}else {
				name = contactName;
			}
		}else {
			name = remarkname;
		}
		
		String formatContactName = "";
		
        // Guards only the chosen name; when the check fails the method returns null, not an empty
        // string.
        if (name != null && !"".equals(name)) {
            // Walks UTF-16 code units, so a character outside the Basic Multilingual Plane is
            // looked up as two separate surrogate halves.
            for (int i = 0; i < name.length(); i++) {
                char ch = name.charAt(i);
                // pinyin4j returns null for a char with no Hanyu pinyin, such as Latin letters,
                // digits and punctuation, while Chinese characters get an array and are kept
                // unchanged; for example "Tom李" becomes "tom李".
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(ch);
                if (pinyins != null) {
                	formatContactName = formatContactName + String.valueOf(ch);
                }else {
                	// toLowerCase() with no argument uses the default locale, so some letters,
                	// such as I, can lower differently by locale.
                	formatContactName = formatContactName + String.valueOf(ch).toLowerCase();
                }
            }
        }else {
        	formatContactName = null;
        }
		
		return formatContactName;
	}

	public boolean isAddAndSelected() {
		return addAndSelected;
	}

	public void setAddAndSelected(boolean addAndSelected) {
		this.addAndSelected = addAndSelected;
	}

	public String getUser_age() {
		return user_age;
	}

	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getNotifyCount() {
		return notifyCount;
	}

	public void setNotifyCount(int notifyCount) {
		this.notifyCount = notifyCount;
	}

	public int getBlack() {
		return black;
	}

	public void setBlack(int black) {
		this.black = black;
	}

	public String getRemarkpinyin() {
		return remarkpinyin;
	}

	public void setRemarkpinyin(String remarkpinyin) {
		this.remarkpinyin = remarkpinyin;
	}

	/**
	 * Static accessor, needing no instance, that returns the serialVersionUID constant above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getBackgroup() {
		return backgroup;
	}

	public void setBackgroup(String backgroup) {
		this.backgroup = backgroup;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
