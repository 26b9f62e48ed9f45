/*
 * Wide Serializable record whose fields cover several kinds of reply, so any one instance may have
 * only some of them set and the rest at null or 0. Scalars are private fields with accessors. The
 * three lists are public, have no accessor and start null. districts and schools hold further
 * TVCodeBean objects, so the type nests within itself.
 */
package telmevo.run.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The bean that most server results map onto: the logged-in user, the set-top box binding,
 * upload progress, a poem's notes, the district and school lists and the poem types.
 */
public class TVCodeBean implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No field here is transient, so every value set is serialized with the rest.
	 */
	private String userId;
	private String pwd;
	private String name;
	private String id;
	/**
	 * An int here, while score beside it is a string.
	 */
	private int gradeNo;
	private String score;
	private String avatar;
	private String schoolName;
	private String className;
	private String userCode;
	private String deviceNo;
	private String userToken;
	/**
	 * stbStatus and stbIsInit are ints, 0 until set; the class does not restrict their values.
	 */
	private int stbStatus;
	private int stbIsInit;
	/**
	 * A string, distinct from the int stbStatus.
	 */
	private String status;
	/**
	 * Nested AppInfo, null unless set; serialization writes it along with this bean.
	 */
	private AppInfo appVersion;
	private String info;
	private String translation;
	private String appreciation;
	private String ideaUrl;
	/**
	 * An int with no range check.
	 */
	private int rate;
	private String userPoetryId;
	private String userPoetryUrl;
	/**
	 * A string, not a boolean: its getter returns the raw text, so callers must compare it
	 * themselves.
	 */
	private String thumbsStatus;
	/**
	 * These lists have no initializer, so they are null until assigned and must be checked before
	 * use, unlike PageBean.list, which starts empty.
	 */
	public ArrayList<TVCodeBean> districts;
	public ArrayList<TVCodeBean> schools;
	/**
	 * Holds PoetryTypeBean entries rather than this type.
	 */
	public ArrayList<PoetryTypeBean> recommendType;

	/** "true" when the user has already liked the work. */
	public String isThumbsStatus() {
		return thumbsStatus;
	}

	public void setThumbsStatus(String thumbsStatus) {
		this.thumbsStatus = thumbsStatus;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getGradeNo() {
		return gradeNo;
	}

	public void setGradeNo(int gradeNo) {
		this.gradeNo = gradeNo;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public int getStbStatus() {
		return stbStatus;
	}

	public void setStbStatus(int stbStatus) {
		this.stbStatus = stbStatus;
	}

	public int getStbIsInit() {
		return stbIsInit;
	}

	public void setStbIsInit(int stbIsInit) {
		this.stbIsInit = stbIsInit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public AppInfo getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(AppInfo appVersion) {
		this.appVersion = appVersion;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public String getAppreciation() {
		return appreciation;
	}

	public void setAppreciation(String appreciation) {
		this.appreciation = appreciation;
	}

	public String getIdeaUrl() {
		return ideaUrl;
	}

	public void setIdeaUrl(String ideaUrl) {
		this.ideaUrl = ideaUrl;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getUserPoetryId() {
		return userPoetryId;
	}

	public void setUserPoetryId(String userPoetryId) {
		this.userPoetryId = userPoetryId;
	}

	public String getUserPoetryUrl() {
		return userPoetryUrl;
	}

	public void setUserPoetryUrl(String userPoetryUrl) {
		this.userPoetryUrl = userPoetryUrl;
	}

}
