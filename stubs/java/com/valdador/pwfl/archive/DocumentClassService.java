package com.valdador.pwfl.archive;

import com.valdador.pwfl.util.Store;

/** Stand-in of the PlusWorkflow host: finds document classes. */
public class DocumentClassService {
	public DocumentClass get(Long id) {
		for (DocumentClass documentClass : Store.documentClasses) {
			if (documentClass.getId().equals(id)) {
				return documentClass;
			}
		}
		return null;
	}

	public DocumentClass getDocumentClass(String name, String[] with) {
		for (DocumentClass documentClass : Store.documentClasses) {
			if (documentClass.getName().equals(name)) {
				return documentClass;
			}
		}
		return null;
	}
}
