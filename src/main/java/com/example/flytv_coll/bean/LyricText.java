/*
 * Plain holder for two local audio file paths, the accompaniment and the original singer's voice,
 * each with its own getter and setter.
 */
package com.example.flytv_coll.bean;

/** 朗诵用的音频：伴奏和原音的本地路径 */
public class LyricText {

	private String sound_path;
	private String sound_path_singer;

	public String getSound_path() {
		return sound_path;
	}

	public void setSound_path(String sound_path) {
		this.sound_path = sound_path;
	}

	public String getSound_path_singer() {
		return sound_path_singer;
	}

	public void setSound_path_singer(String sound_path_singer) {
		this.sound_path_singer = sound_path_singer;
	}
}
