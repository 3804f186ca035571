package com.oblarix.free.jiewine.node;

/**
 * One saved favourite: the content text of a SaveDB row, a recipe's JSON as the detail screen
 * saved it.
 */
public class DetailNode {
	private String content;

	public DetailNode(String content) {
		this.content = content;
	}

	/** The saved content itself. */
	public String getContent() {
		return content;
	}
}
