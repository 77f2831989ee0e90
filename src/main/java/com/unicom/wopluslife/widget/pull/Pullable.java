package com.unicom.wopluslife.widget.pull;

/**
 * 这个接口是为了方便判断是否向下拉刷新，还是向上加载更多，例如：ExpandableListView,ScrollView,GridView
 * 
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，即滑到顶部
	 * 
	 * @return true：可以下拉 false：不可以下拉
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，即滑到底部
	 * 
	 * @return true：可以上拉 false：不可以上拉
	 */
	boolean canPullUp();
}
