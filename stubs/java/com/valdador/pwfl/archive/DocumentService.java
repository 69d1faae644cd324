package com.valdador.pwfl.archive;

import com.valdador.pwfl.util.Store;

/** Stand-in of the PlusWorkflow host: stores the given index values over the document's stored ones. */
public class DocumentService {
	public void updateDocument(WfDocument document) {
		for (WfDocument stored : Store.documents) {
			if (stored.getId().equals(document.getId())) {
				for (IndexInfo given : document.getIndexes()) {
					for (IndexInfo index : stored.getIndexes()) {
						if (index.indexId.equals(given.indexId)) {
							index.value = given.value;
						}
					}
				}
			}
		}
	}
}
