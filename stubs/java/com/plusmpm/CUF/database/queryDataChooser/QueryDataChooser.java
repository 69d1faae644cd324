package com.plusmpm.CUF.database.queryDataChooser;

/** Stand-in of the PlusWorkflow host: a configured query. */
public class QueryDataChooser {
	private final String query;

	QueryDataChooser(String query) {
		this.query = query;
	}

	public String getQuery() {
		return query;
	}
}
