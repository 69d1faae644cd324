package com.valdador.pwfl.archive;

import java.io.File;

/** Stand-in of the PlusWorkflow host: a document's file on disk. */
public class WfFile {
	private final String fullPath;
	DocumentClass documentClass;

	public WfFile(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getFullPath() {
		return fullPath;
	}

	public String getSystemFileName() {
		return new File(fullPath).getName();
	}

	public void setDocumentClass(DocumentClass documentClass) {
		this.documentClass = documentClass;
	}
}
