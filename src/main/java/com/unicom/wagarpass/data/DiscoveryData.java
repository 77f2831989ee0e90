/*
 * Parses a JSON object into groups of discovery items, five per group from "dis", and groups of
 * ads, one per inner array of "ads". It then presents both as a single flat position list. While
 * both lists still have a group at the same index, even positions give ad groups and odd positions
 * give discovery groups; once the shorter list runs out, the remaining positions take the longer
 * list's groups in order. getType classifies the group at a position for display. fromJson appends
 * to the existing lists, so calling it twice on one instance adds up groups rather than replacing
 * them.
 */
package com.unicom.wagarpass.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryData implements Serializable {

	private static final long serialVersionUID = 2318190032960796619L;

	/**
	 * Each inner list is one group; when filled by fromJson it holds exactly five items.
	 */
	private List<List<DiscoveryItem>> discoveryItemsList = new ArrayList<List<DiscoveryItem>>();
	/**
	 * Each inner list holds the ads from one inner array of "ads"; fromJson drops empty arrays.
	 */
	private List<List<AdvItem>> advItemsList = new ArrayList<List<AdvItem>>();

	public List<List<DiscoveryItem>> getDiscoveryItemsList() {
		return discoveryItemsList;
	}

	public List<List<AdvItem>> getAdvItemsList() {
		return advItemsList;
	}

	/**
	 * Appends whole groups without checking their size; getItem and getDataSize count groups, not
	 * items.
	 */
	public void addDisItems(List<List<DiscoveryItem>> list) {
		discoveryItemsList.addAll(list);
	}

	public void addAdvItems(List<List<AdvItem>> list) {
		advItemsList.addAll(list);
	}

	/**
	 * Number of groups in both lists together, which is the number of positions getItem can serve.
	 */
	public int getDataSize() {
		return discoveryItemsList.size() + advItemsList.size();
	}

	/**
	 * Example with 3 ad groups and 1 discovery group (size 4): pos 0 is ad 0, pos 1 is discovery
	 * 0, pos 2 has group 1, past the discovery count, so it returns ad 2-1 = ad 1, and pos 3
	 * returns ad 2; pos 4 or more returns null.
	 */
	public Object getItem(int pos) {
		if (pos < getDataSize()) {

			int group = pos / 2;// 对应的分组
			int flag = pos & 1;// 标记是广告还是发现

			if (advItemsList.size() > discoveryItemsList.size()) {
				if (group < discoveryItemsList.size()) {
					return getItemWhenEqual(flag, group);
				} else {
					// The first d discovery groups paired with d ads used positions 0 to 2d-1, so
					// the ad index is d + (pos - 2d) = pos - d.
					return advItemsList.get(pos - discoveryItemsList.size());
				}
			} else if (advItemsList.size() < discoveryItemsList.size()) {
				if (group < advItemsList.size()) {
					return getItemWhenEqual(flag, group);
				} else {
					// Mirror of the ad case: with d ad groups paired, the discovery index is pos -
					// d.
					return discoveryItemsList.get(pos - advItemsList.size());
				}
			} else {
				return getItemWhenEqual(flag, group);
			}
		} else {
			return null;
		}

	}

	/**
	 * flag is the parity of the position: 0 picks the ad group and 1 the discovery group at the
	 * same index.
	 */
	private Object getItemWhenEqual(int flag, int key) {
		if (flag == 0) {
			return advItemsList.get(key);
		} else {
			return discoveryItemsList.get(key);
		}
	}

	/**
	 * Returns 1 for a discovery group, 2 for an ad group of one ad and 0 for an ad group of
	 * several; pos must be below getDataSize() and the group non-empty, since the result of
	 * getItem is dereferenced.
	 */
	public int getType(int pos) {
		List temp = (List) getItem(pos);
		Object obj = temp.get(0);
		if (obj instanceof AdvItem) {
			if (temp.size() == 1) {
				return 2;
			} else {
				return 0;
			}
		} else {
			return 1;
		}
	}

	public DiscoveryData fromJson(JSONObject json) {
		try {
			if (json != null) {
				JSONArray disArray = json.optJSONArray("dis");
				if (null != disArray && disArray.length() > 0) {

					// 每 5 个发现项为一组
					int size = disArray.length() / 5;
					for (int i = 0; i < size; i++) {
						List<DiscoveryItem> tempItem = new ArrayList<DiscoveryItem>();
						for (int j = 0; j < 5; j++) {
							JSONObject discovery = (JSONObject) disArray.get(i
									* 5 + j);
							tempItem.add(new DiscoveryItem().fromJson(discovery));
						}
						discoveryItemsList.add(tempItem);
					}
				}

				JSONArray adsArray = json.optJSONArray("ads");
				if (null != adsArray && adsArray.length() > 0) {
					for (int i = 0; i < adsArray.length(); i++) {
						List<AdvItem> advList = new ArrayList<AdvItem>();
						// Each element of "ads" must itself be an array; a failed cast or read
						// jumps to the catch, leaving the groups added so far.
						JSONArray advItems = (JSONArray) adsArray.get(i);
						for (int j = 0; j < advItems.length(); j++) {
							JSONObject advItem = (JSONObject) advItems.get(j);
							advList.add(new AdvItem().fromJson(advItem));
						}
						if (!advList.isEmpty()) {
							advItemsList.add(advList);
						}
					}

				}
			}
		} catch (Exception e) {
			// Any exception stops parsing midway, and this instance is still returned with
			// whatever was filled in.
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * A non-static inner class, so each instance is tied to the enclosing DiscoveryData that
	 * created it.
	 */
	public class DiscoveryItem implements Serializable {
		private static final long serialVersionUID = 2318190032960796628L;
		private int colId;
		private int type;
		private String mainTitle;
		private String subTitle;
		private String img;
		private String url;

		public DiscoveryItem() {
		}

		public DiscoveryItem(int colId, int type, String mainTitle,
				String subTitle, String img, String url) {
			this.colId = colId;
			this.type = type;
			this.mainTitle = mainTitle;
			this.subTitle = subTitle;
			this.img = img;
			this.url = url;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getColId() {
			return colId;
		}

		public void setColId(int colId) {
			this.colId = colId;
		}

		public String getMainTitle() {
			return mainTitle;
		}

		public void setMainTitle(String mainTitle) {
			this.mainTitle = mainTitle;
		}

		public String getSubTitle() {
			return subTitle;
		}

		public void setSubTitle(String subTitle) {
			this.subTitle = subTitle;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * json must be non-null; missing keys become 0 for the ints and "" for the strings, as
		 * org.json's opt methods give.
		 */
		public DiscoveryItem fromJson(JSONObject json) {
			type = json.optInt("type");
			colId = json.optInt("colId");
			mainTitle = json.optString("mainTitle");
			subTitle = json.optString("subTitle");
			img = json.optString("img");
			url = json.optString("url");
			return this;
		}
	}

	public class AdvItem implements Serializable {

		private static final long serialVersionUID = 2318190032960796628L;
		private String img;
		private String title;
		private String desc;
		private String url;
		private int sortId;

		public AdvItem() {
		}

		public AdvItem(String img, String title, String desc, String url) {
			this.img = img;
			this.title = title;
			this.desc = desc;
			this.url = url;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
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

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * JSON keys differ from field names: imgUrl, intr and adLink fill img, desc and url;
		 * sortId is read but has no getter.
		 */
		public AdvItem fromJson(JSONObject json) {
			img = json.optString("imgUrl");
			title = json.optString("title");
			desc = json.optString("intr");
			url = json.optString("adLink");
			sortId = json.optInt("sortId");
			return this;
		}
	}

}
