/*
 * Provides a workflow application that finds all documents of one named class whose indexes match
 * the given values, overwrites selected index values and saves each document. execute loads the
 * class with its indexes and maps the search index names to ids through getIndexId. It then runs
 * the index search, and for every hit it rebuilds the index list, reassigns the file to the class,
 * and updates the file and then the document. An unknown class or search index name stops the run
 * with an exception before anything is written.
 */
package com.valdador.atem.client.application;

import com.valdador.atem.client.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.CountedResult;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

@Application
public class UpdateDocumentIndexes {
	private static Logger log = Logger.getLogger(UpdateDocumentIndexes.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			.id("atem-update-document-indexes")
			.name("application.atem-update-document-indexes.name")
			.description("application.atem-update-document-indexes.desc")
			.icon(SilkIconPack.PAGE_WORD)
			.category(Categories.CLIENT)
			.parameter()
				.id("docclassname")
				.name("application.atem-update-document-indexes.docclassname.name")
				.description("application.atem-update-document-indexes.docclassname.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("searchindexname")
				.name("application.atem-update-document-indexes.searchindexname.name")
				.description("application.atem-update-document-indexes.searchindexname.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("searchindexvalue")
				.name("application.atem-update-document-indexes.searchindexvalue.name")
				.description("application.atem-update-document-indexes.searchindexvalue.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("setindexname")
				.name("application.atem-update-document-indexes.setindexname.name")
				.description("application.atem-update-document-indexes.setindexname.desc")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("setindexvalue")
				.name("application.atem-update-document-indexes.searchindexvalue.name")
				.description("application.atem-update-document-indexes.searchindexvalue.desc")
				.type(Types.STRING_ARRAY)
				.create();
	}

	public static void execute(ActivityContextMap activityContextMap, 
			@Param String docclassname, 
			@Param String[] searchindexname, 
			@Param String[] searchindexvalue,
			@Param String[] setindexname,
			@Param String[] setindexvalue) throws Exception {
		log.debug("UpdateDocumentIndexes ivnoked");
		DocumentClass documentClass = ServiceFactory.getDocumentClassService().
				getDocumentClass(docclassname, 
						new String[]{"indexes"});
		if(documentClass == null)
			throw new Exception("There is no document class with name:"+docclassname);
		log.info("Updating documents in doccumentClass: "+docclassname);
		log.info("documentClassId:"+documentClass.getId());
		
		// Maps each index id to its searched value. searchindexvalue must be at least as long as
		// searchindexname, and a repeated index name keeps only its last value.
		HashMap<Long, Object> indexes = new HashMap<>();
		for(int i=0;i<searchindexname.length;i++) {
			String index = searchindexname[i];
			Long indexId = getIndexId(index, documentClass);
			indexes.put(indexId, searchindexvalue[i]);
			log.debug("Searchin index:"+searchindexname[i]+",indexid:"+indexId+",value:"+searchindexvalue[i]);
		}
		// Passes null, 0 and 0 for the remaining search arguments. The loop below works on
		// getData, while getTotal is only logged.
		CountedResult<WfDocument> results = FinderFactory.getDocumentFinder().
				findByIndexes(documentClass.getId(), indexes, null, 0, 0, new String[0]);
		log.info("Number of documents:"+results.getTotal());
		List<WfDocument> alDocuments = results.getData();
		for(WfDocument wfDocument:alDocuments) {
			List<IndexInfo> documentindexes = wfDocument.getIndexes();
			// Only indexes named in setindexname end up in the new list, so every other index the
			// document had is left out of the list that gets saved.
			List<IndexInfo> newDocumentindexes = new ArrayList<IndexInfo>();
			 for(int i=0;i<setindexname.length;i++) {
				 for(int j=0;j<documentindexes.size();j++) {
					IndexInfo indexInfo = documentindexes.get(j);
					// Names match ignoring case, and only the first matching index is changed for
					// each set name. A name with no match is skipped without error. For example,
					// setindexname {"Status"} with setindexvalue {"done"} changes an index named
					// status to done and leaves the list with that single entry.
					if(documentindexes.get(j).getName().compareToIgnoreCase(setindexname[i])==0) {
						indexInfo.setValue(setindexvalue[i]);
						newDocumentindexes.add(indexInfo);
						break;
					}
				 }
			 }
			 // The file's class is reassigned and the file saved before the document's new index
			 // list is set and saved.
			 WfFile wfFile = wfDocument.getFile();
			 wfFile.setDocumentClass(documentClass);
			 ServiceFactory.getFileService().updateFile(wfFile);
			 log.info("documentId:" + wfDocument.getId()+"Updateing docclass:"+wfDocument.getDocumentClassId()+",Setting new document indexes:"+newDocumentindexes.toString());
			 wfDocument.setIndexes(newDocumentindexes);
			 ServiceFactory.getDocumentService().updateDocument(wfDocument);
		}
		log.debug("UpdateDocumentIndexes finished");
	}
	
	/**
	 * Returns the id of the class index whose name equals indexName exactly, case-sensitive unlike
	 * the matching in execute, and throws when no index matches.
	 */
	private static Long getIndexId(String indexName, DocumentClass docClass) throws Exception{
		log.debug("docClassId:"+docClass.getId());
		for(DocumentClassIndex index:docClass.getIndexes()) {
			log.debug("index.getName():"+index.getName()+",indexName:"+indexName+",indexDocClass:"+index.getDocumentClass().getId());
			if(index.getName().compareTo(indexName)==0) return index.getId();
		}
		throw new Exception("There is no index with name:"+indexName);
	}
}
