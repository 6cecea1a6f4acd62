package com.tordalix.RYX.taxi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车队资料（GetContent 的 Body）：文章标题、HTML 内容与图片地址。
 */
public class ContentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String metaKey;
	private String title;
	private String content;
	private String createdUtc;
	private ArrayList<String> pics = new ArrayList<String>();

	public void setMetaKey(String metaKey) {
		this.metaKey = metaKey;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatedUtc(String createdUtc) {
		this.createdUtc = createdUtc;
	}

	/** 图片地址；保存为 ArrayList，以便作为 Serializable 传给 TaxiImage */
	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = new ArrayList<String>(pics);
	}
}
