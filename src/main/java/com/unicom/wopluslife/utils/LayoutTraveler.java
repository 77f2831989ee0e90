/*
 * Walks every descendant of a view group depth-first, handing each child to the Processor given to
 * build before descending into it when it is itself a group; the root group passed to travel is
 * never processed.
 */
package com.unicom.wopluslife.utils;

import android.view.View;
import android.view.ViewGroup;

public class LayoutTraveler {

	private final Processor processor;

	public interface Processor {
		void process(View v);
	}

	public static LayoutTraveler build(Processor p) {
		return new LayoutTraveler(p);
	}

	private LayoutTraveler(Processor p) {
		processor = p;
	}

	public void travel(ViewGroup vg) {
		int chCnt = vg.getChildCount();
		for (int iCh = 0; iCh < chCnt; iCh++) {
			View v = vg.getChildAt(iCh);
			processor.process(v);
			if (v instanceof ViewGroup) {
				travel((ViewGroup) v);
			}
		}
	}
}
