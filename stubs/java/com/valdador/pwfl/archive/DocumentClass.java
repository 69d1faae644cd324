package com.valdador.pwfl.archive;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the PlusWorkflow host: a document class with its indexes. */
public class DocumentClass {
	private final Long id;
	private final String name;
	final List<DocumentClassIndex> indexes = new ArrayList<>();

	public DocumentClass(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<DocumentClassIndex> getIndexes() {
		return indexes;
	}
}
