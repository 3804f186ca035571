/*
 * Holds one row of the recipe list table as read-only values, which only the constructors set and
 * the getters return unchanged.
 */
package com.oblarix.free.jiewine.node;

/**
 * One recipe row of the bundled list table. Callers pass the table's columns in their order.
 */
public class FindItemNode {
	private int id;
	private String title;
	private String formula;
	private String usage;
	private String application;
	private String file4;
	private String file5;

	public FindItemNode(int id, String title, String formula, String usage,
			String application, String file4, String file5) {
		this.id = id;
		this.title = title;
		this.formula = formula;
		this.usage = usage;
		this.application = application;
		this.file4 = file4;
		this.file5 = file5;
	}

	/**
	 * The tid value is accepted but not stored: the other seven values go through the
	 * seven-argument constructor, so getId returns the row id and no category is kept.
	 */
	public FindItemNode(int id, int tid, String title, String formula,
			String usage, String application, String file4, String file5) {
		this(id, title, formula, usage, application, file4, file5);
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getFormula() {
		return formula;
	}

	public String getUsage() {
		return usage;
	}

	public String getApplication() {
		return application;
	}

	public String getFile4() {
		return file4;
	}

	public String getFile5() {
		return file5;
	}
}
