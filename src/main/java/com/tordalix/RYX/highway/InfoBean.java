package com.tordalix.RYX.highway;

import java.io.Serializable;
import java.util.List;

/**
 * 高速资讯（GetHighWay 的一条记录）
 */
public class InfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String desc;
	private String code;
	private List<ExitsBean> exitsList;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ExitsBean> getExitsList() {
		return exitsList;
	}

	public void setExitsList(List<ExitsBean> exitsList) {
		this.exitsList = exitsList;
	}
}
