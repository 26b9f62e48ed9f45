/*
 * Flat Serializable record of a poem's data plus data about the user tied to it. Every field is
 * private, with a plain getter and setter and no checks. Two fields hold further PoetryInfo
 * objects, so an instance can carry nested entries of the same shape, and serializing it writes
 * those too. Unset strings read null and unset numbers read 0.
 */
package telmevo.run.bean;

import java.io.Serializable;

/**
 * A poem, or a child's recorded work of a poem, as the lists and the detail screens show it.
 */
public class PoetryInfo implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Kept apart from id; the class never sets either one from the other.
	 */
	private String originalPoetryId;
	private String name;
	private String author;
	private String dynasty;
	private String pic;
	private String annotation;
	/**
	 * drc, banzouSound, mrUrl, yuanyinVideo, poetryUrl and poetryIdeaUrl are plain strings that
	 * the class neither parses nor validates.
	 */
	private String drc;
	private String banzouSound;
	private String mrUrl;
	private String yuanyinVideo;
	private String poetryUrl;
	private String poetryIdeaUrl;
	private int duration;
	private int chantTimes;
	/**
	 * chantTime is a long and chantTimes an int; they are independent fields with separate
	 * setters.
	 */
	private long chantTime;
	private String info;
	/**
	 * thumbsUp and thumbsUpTimes are two independent ints; setting one leaves the other unchanged.
	 */
	private int thumbsUp;
	private int thumbsUpTimes;
	/**
	 * score is a string, so any number in it must be parsed by the reader.
	 */
	private String score;
	/**
	 * The user-prefixed fields and the unprefixed schoolName, className and avatar below are
	 * separate, so the same kind of data can be held twice with different values.
	 */
	private String userId;
	private String userName;
	private String userSchoolName;
	private String userClassName;
	private String userAvatar;
	private String schoolName;
	private String className;
	private String avatar;
	/**
	 * Nested entries of this same type, null until set.
	 */
	private PoetryInfo userPoetry;
	private PoetryInfo teacherInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOriginalPoetryId() {
		return originalPoetryId;
	}

	public void setOriginalPoetryId(String originalPoetryId) {
		this.originalPoetryId = originalPoetryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDynasty() {
		return dynasty;
	}

	public void setDynasty(String dynasty) {
		this.dynasty = dynasty;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public String getDrc() {
		return drc;
	}

	public void setDrc(String drc) {
		this.drc = drc;
	}

	public String getBanzouSound() {
		return banzouSound;
	}

	public void setBanzouSound(String banzouSound) {
		this.banzouSound = banzouSound;
	}

	public String getMrUrl() {
		return mrUrl;
	}

	public void setMrUrl(String mrUrl) {
		this.mrUrl = mrUrl;
	}

	public String getYuanyinVideo() {
		return yuanyinVideo;
	}

	public void setYuanyinVideo(String yuanyinVideo) {
		this.yuanyinVideo = yuanyinVideo;
	}

	public String getPoetryUrl() {
		return poetryUrl;
	}

	public void setPoetryUrl(String poetryUrl) {
		this.poetryUrl = poetryUrl;
	}

	public String getPoetryIdeaUrl() {
		return poetryIdeaUrl;
	}

	public void setPoetryIdeaUrl(String poetryIdeaUrl) {
		this.poetryIdeaUrl = poetryIdeaUrl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		// Stored as given with no range check, so negative values are kept.
		this.duration = duration;
	}

	public int getChantTimes() {
		return chantTimes;
	}

	public void setChantTimes(int chantTimes) {
		this.chantTimes = chantTimes;
	}

	public long getChantTime() {
		return chantTime;
	}

	public void setChantTime(long chantTime) {
		this.chantTime = chantTime;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getThumbsUp() {
		return thumbsUp;
	}

	public void setThumbsUp(int thumbsUp) {
		this.thumbsUp = thumbsUp;
	}

	public int getThumbsUpTimes() {
		return thumbsUpTimes;
	}

	public void setThumbsUpTimes(int thumbsUpTimes) {
		this.thumbsUpTimes = thumbsUpTimes;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserSchoolName() {
		return userSchoolName;
	}

	public void setUserSchoolName(String userSchoolName) {
		this.userSchoolName = userSchoolName;
	}

	public String getUserClassName() {
		return userClassName;
	}

	public void setUserClassName(String userClassName) {
		this.userClassName = userClassName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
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

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public PoetryInfo getUserPoetry() {
		return userPoetry;
	}

	/**
	 * Keeps the given object itself, including this instance if passed, so later changes to it
	 * show through this entry.
	 */
	public void setUserPoetry(PoetryInfo userPoetry) {
		this.userPoetry = userPoetry;
	}

	public PoetryInfo getTeacherInfo() {
		return teacherInfo;
	}

	public void setTeacherInfo(PoetryInfo teacherInfo) {
		this.teacherInfo = teacherInfo;
	}

}
