package com.valdador.pwfl.archive;

import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in of the PlusWorkflow host: finds documents of a process or by index values; gives copies of the stored documents. */
public class DocumentFinder {
	public List<WfDocument> getDocumentsFromProcess(String processId, String[] with) {
		List<WfDocument> result = new ArrayList<>();
		for (WfDocument document : Store.documents) {
			if (document.processId.equals(processId)) {
				result.add(document.copy());
			}
		}
		return result;
	}

	public CountedResult<WfDocument> findByIndexes(Long documentClassId, Map<Long, Object> values, Object sorter, int start, int limit, String[] with) {
		List<WfDocument> result = new ArrayList<>();
		for (WfDocument document : Store.documents) {
			int matched = 0;
			for (IndexInfo index : document.getIndexes()) {
				if (values.containsKey(index.indexId) && String.valueOf(values.get(index.indexId)).equals(String.valueOf(index.value))) {
					matched++;
				}
			}
			if (document.getDocumentClassId().equals(documentClassId) && matched == values.size()) {
				result.add(document.copy());
			}
		}
		int total = result.size();
		if (limit > 0) {
			result = result.subList(Math.min(start, total), Math.min(start + limit, total));
		}
		return new CountedResult<>(total, result);
	}
}
