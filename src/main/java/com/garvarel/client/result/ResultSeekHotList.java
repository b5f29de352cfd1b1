/*
 * Unlike its siblings, types its string list as List rather than LinkedList.
 */
package com.garvarel.client.result;

import java.util.List;

public class ResultSeekHotList extends BaseReturnBean {
	public List<String> returnListObject;
}
