// Stand-in for AMap's PoiPagedResult: search results in pages of 20 (page 1 first).
package com.amap.api.search.poisearch;

import com.amap.api.search.core.AMapException;

import java.util.List;

public class PoiPagedResult {
	private final List<PoiItem> items;

	PoiPagedResult(List<PoiItem> items) {
		this.items = items;
	}

	public List<PoiItem> getPage(int page) throws AMapException {
		if (page < 1) throw new AMapException("无效的页码");
		return items.subList(Math.min(items.size(), (page - 1) * 20), Math.min(items.size(), page * 20));
	}
}
