package com.valdador.pwfl.archive;

import com.valdador.pwfl.util.Store;

/** Stand-in of the PlusWorkflow host: stores a document's file. */
public class FileService {
	public void updateFile(WfFile file) {
		for (WfDocument stored : Store.documents) {
			if (stored.file.getFullPath().equals(file.getFullPath())) {
				stored.file = file;
			}
		}
	}
}
