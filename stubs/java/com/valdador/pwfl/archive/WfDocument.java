package com.valdador.pwfl.archive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in of the PlusWorkflow host: a document of a class, attached to a process, with its file and index values. */
public class WfDocument {
	private final Long id;
	private final Long documentClassId;
	final String processId;
	WfFile file;
	private List<IndexInfo> indexes;

	public WfDocument(Long id, Long documentClassId, String processId, WfFile file, IndexInfo... indexes) {
		this.id = id;
		this.documentClassId = documentClassId;
		this.processId = processId;
		this.file = file;
		this.indexes = new ArrayList<>(Arrays.asList(indexes));
	}

	WfDocument copy() {
		WfDocument copy = new WfDocument(id, documentClassId, processId, file);
		for (IndexInfo index : indexes) {
			copy.indexes.add(new IndexInfo(index.indexId, index.getName(), index.value));
		}
		return copy;
	}

	public Long getId() {
		return id;
	}

	public Long getDocumentClassId() {
		return documentClassId;
	}

	public WfFile getFile() {
		return file;
	}

	public List<IndexInfo> getIndexes() {
		return indexes;
	}

	public void setIndexes(List<IndexInfo> indexes) {
		this.indexes = indexes;
	}
}
