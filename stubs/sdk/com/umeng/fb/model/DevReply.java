// Stand-in for the Umeng feedback SDK's DevReply: a reply from the developers (none ever arrive
// here, there is no feedback server).
package com.umeng.fb.model;

public class DevReply extends Reply {

	public DevReply(String content) {
		super(content);
	}
}
