package com.valdador.pwfl.archive;

/** Stand-in of the PlusWorkflow host: an index of a document class. */
public class DocumentClassIndex {
	private final Long id;
	private final String name;
	private final DocumentClass documentClass;

	public DocumentClassIndex(Long id, String name, DocumentClass documentClass) {
		this.id = id;
		this.name = name;
		this.documentClass = documentClass;
		documentClass.indexes.add(this);
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public DocumentClass getDocumentClass() {
		return documentClass;
	}
}
