package com.oblarix.free.jiewine.node;

/**
 * One recipe row of the bundled list table. Callers pass the table's columns in their order;
 * the last three (application, file4, file5) are kept as file4, file5 and application, the
 * names under which MH_BoyGirlDetail reads them back into its application, file4 and file5
 * keys.
 */
public class FindItemNode {
	private int id;
	private String title;
	private String formula;
	private String usage;
	private String file4;
	private String file5;
	private String application;

	public FindItemNode(int id, String title, String formula, String usage,
			String file4, String file5, String application) {
		this.id = id;
		this.title = title;
		this.formula = formula;
		this.usage = usage;
		this.file4 = file4;
		this.file5 = file5;
		this.application = application;
	}

	public FindItemNode(int id, int tid, String title, String formula,
			String usage, String file4, String file5, String application) {
		this(id, title, formula, usage, file4, file5, application);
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

	public String getFile4() {
		return file4;
	}

	public String getFile5() {
		return file5;
	}

	public String getApplication() {
		return application;
	}
}
