/*
 * Counts accumulate calls and keeps the passed ids in call order. getMembers joins them with ", ",
 * giving for example "a, b".
 */
package com.telvizo.labs.lsibeans;

import java.util.ArrayList;

public class TextAnalyzerData {
	private int count = 0;
	private ArrayList members = new ArrayList();

	public Integer getCount() {
		return new Integer(count);
	}

	public String getMembers() {
		String s = new String();
		for(int i=0;i<members.size();i++) {
			if(i!=0) {
				s += ", ";
			}
			s += (String) members.get(i);
		}
		return s;
	}
	
	public void accumulate(String s) {
		count++;
		members.add(s);
	}
}
