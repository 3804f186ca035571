/*
 * Serializable record of four public strings: icon, name, url, and info, which defaults to empty.
 */
package com.oblarix.free.jiewine.node;

import java.io.Serializable;

public class AboutItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String icon;// 图片
	public String name;// 名字
	public String info ="";// 简介
	public String url;// 连接地址
}
