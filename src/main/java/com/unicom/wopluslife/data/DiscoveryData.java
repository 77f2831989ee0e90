/*
 * Holds a feed built from JSON: ad pages and groups of five discovery items are parsed into two
 * lists, and a list adapter can read them as one sequence. fromJson appends to both lists, and
 * getDataSize counts their pages. getItem maps a flat position onto the lists: it alternates ad
 * page, discovery group, ad page and so on while both lists have pages left, then runs through the
 * rest of the longer list. getType tells which row layout a position needs. The nested item
 * classes are inner, not static, so each one holds a reference to its DiscoveryData.
 */
package com.unicom.wopluslife.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryData implements Serializable {

	private static final long serialVersionUID = 2318190032960796619L;
	
	/**
	 * Each inner list is one discovery group, and fromJson always fills it with exactly five
	 * items.
	 */
	private List<List<DiscoveryItem>> discoveryItemsList = new ArrayList<List<DiscoveryItem>>();
	/**
	 * Each inner list is one ad page, and fromJson never adds an empty one.
	 */
	private List<List<AdvItem>> advItemsList = new ArrayList<List<AdvItem>>();
	
	public List<List<DiscoveryItem>> getDiscoveryItemsList() {
		return discoveryItemsList;
	}
	
	public List<List<AdvItem>> getAdvItemsList() {
		return advItemsList;
	}
	
	public void addDisItems(List<List<DiscoveryItem>> itemsList) {
		discoveryItemsList.addAll(itemsList);
	}
	
	public void addAdvItems(List<List<AdvItem>> advItems) {
		advItemsList.addAll(advItems);
	}
	
	/**
	 * Counts pages, not items: two ad pages and three groups give 5.
	 */
	public int getDataSize() {
		return discoveryItemsList.size() + advItemsList.size();
	}
	
	/**
	 * Returns the page at a flat position, or null when the position is not below getDataSize.
	 * Take 3 ad pages and 1 group: positions 0 and 1 give ad page 0 and group 0. Position 2 has
	 * pageNum 1, which is past the single group, so it gives ad page 2 - 1 = 1, and position 3
	 * gives ad page 2.
	 */
	public Object getItem(int position) {
		Object obj = null;
		if(position < getDataSize()){
			// While both lists have pages, each page index takes two rows: the even position is
			// the ad page and the odd one is the group.
			int pageNum = position / 2;
			int pos     = position & 1;
			
			if(advItemsList.size() > discoveryItemsList.size()) {
				if(pageNum < discoveryItemsList.size()) {
					obj = getItemWhenEqual(pos, pageNum);
				} else {
					// Past the interleaved part, subtracting the shorter list's size skips the
					// entries of the longer list that were already shown alongside it.
					obj = advItemsList.get(position - discoveryItemsList.size());
				}
			} else if(advItemsList.size() < discoveryItemsList.size()) {
				if(pageNum < advItemsList.size()) {
					obj = getItemWhenEqual(pos, pageNum);
				} else {
					obj = discoveryItemsList.get(position - advItemsList.size());
				}
			} else {
				obj = getItemWhenEqual(pos, pageNum);
			}
		}
		return obj;
	}
	
	/**
	 * The position argument here is the 0 or 1 parity bit, not a flat position.
	 */
	private Object getItemWhenEqual(int position, int pageNum) {
		return position == 0? advItemsList.get(pageNum) : discoveryItemsList.get(pageNum);
	}
	
	/**
	 * Returns 2 for an ad page holding a single item, 0 for an ad page with several items and 1
	 * for a discovery group. The position must be below getDataSize and its page must not be
	 * empty, because the first element decides the kind.
	 */
	public int getType(int position) {
		int result = 0;
		
		List<?> data = (List<?>) getItem(position);
		Object obj = data.get(0);
		if(obj instanceof AdvItem) {
			result = data.size() == 1 ? 2 : 0;
		}else {
			result = 1;
		}
		
		return result;
	}
	
	/**
	 * Appends to the existing lists rather than replacing them, so parsing the same JSON twice
	 * doubles the data. A parse error stops the work at that point, but pages already added stay,
	 * and this is still returned.
	 */
	public DiscoveryData fromJson(JSONObject object) {
		if(object != null) {
			try {
				JSONArray discoveryArray = object.optJSONArray("dis");
				
				if(discoveryArray != null && discoveryArray.length() > 0) {
					// Integer division drops any tail that does not fill a group: 12 entries give
					// 2 groups, and the last 2 entries are ignored.
					int groupNum = discoveryArray.length() / 5;
					for(int i = 0; i < groupNum; i++) {
						List<DiscoveryItem> listItem = new ArrayList<DiscoveryItem>();
						for(int j = 0; j < 5; j++) {
							JSONObject item = (JSONObject) discoveryArray.get(i*5 + j);
							listItem.add(new DiscoveryItem().fromJson(item));
						}
						discoveryItemsList.add(listItem);
					}
				}
				
				JSONArray advArray = object.optJSONArray("ads");
				
				if(advArray != null && advArray.length() > 0) {
					for(int i = 0; i < advArray.length(); i++) {
						List<AdvItem> listItem = new ArrayList<AdvItem>();
						
						// Each element of ads must itself be an array of ad objects; any other
						// type raises a ClassCastException, which the catch below handles.
						JSONArray itemsArray = (JSONArray) advArray.get(i);
						for(int j = 0; j < itemsArray.length(); j++) {
							JSONObject item = (JSONObject) itemsArray.get(j);
							listItem.add(new AdvItem().fromJson(item));
						}
						if (!listItem.isEmpty()) {
							advItemsList.add(listItem);
						}
					}
				}
			}catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		return this;
	}
	
	public class DiscoveryItem implements Serializable {

		private static final long serialVersionUID = 2318190032960796628L;
		
		private String img;
		private String mainTitle;
		private String subTitle;
		private String url;
		private int colId;
		private int type;
		
		public DiscoveryItem(int colId, int type, String mainTitle, String subTitle, String img, String url) {
			this.colId = colId;
			this.type = type;
			this.mainTitle = mainTitle;
			this.subTitle = subTitle;
			this.img = img;
			this.url = url;
		}

		public DiscoveryItem() {}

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
		 * Fills the fields in place and returns this. A missing key reads as 0 for the ints and as
		 * an empty string for the strings.
		 */
		public DiscoveryItem fromJson(JSONObject obj) {
			type = obj.optInt("type");
			colId = obj.optInt("colId");
			mainTitle = obj.optString("mainTitle");
			subTitle = obj.optString("subTitle");
			img = obj.optString("img");
			url = obj.optString("url");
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
		
		public AdvItem(String img, String title, String desc, String url) {
			this.img = img;
			this.title = title;
			this.desc = desc;
			this.url = url;
		}
		
		public AdvItem() {}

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
		 * The JSON keys differ from the field names: imgUrl fills img, intr fills desc and adLink
		 * fills url.
		 */
		public AdvItem fromJson(JSONObject object) {
			img = object.optString("imgUrl");
			title = object.optString("title");
			desc = object.optString("intr");
			url = object.optString("adLink");
			sortId = object.optInt("sortId");
			return this;
		}
		
	}
	
}
