package com.plusmpm.util.json.extjs.objects;

import java.util.List;

/** Stand-in of the PlusWorkflow host: the records of an ExtJS store. */
public class JsonStore {
	private List<?> records;

	public void setRecords(List<?> records) {
		this.records = records;
	}
}
