/*
 * Adds no behaviour: the constructor passes the context and list straight to AdpStudent, which
 * does all the work.
 */
package telmevo.run.parser;

import android.content.Context;

import telmevo.run.bean.StuBean;
import telmevo.sound.control.adapter.AdpStudent;

import java.util.ArrayList;

/**
 * 消息列表：访问过我的主页的同学，每行头像和名字（同 AdpStudent）
 */
public class AdpMsgToast extends AdpStudent {

	public AdpMsgToast(Context context, ArrayList<StuBean> items) {
		super(context, items);
	}
}
