/*
 * Provides a workflow application that copies the files of the current process's documents into a
 * directory when the document's class name is among the given classes. Each copy takes the given
 * base name plus the source file's extension, and gets a numeric suffix when the same target was
 * already written during this call. I/O errors are logged and rethrown, and every failure leaves
 * execute wrapped in one exception.
 */
package com.valdador.atem.client.application;

import com.valdador.atem.client.Categories;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

@Application
public class SaveDocumentsOnDisk {
	private static Logger log = Logger.getLogger(SaveDocumentsOnDisk.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			.id("atem-save-documentsondisk")
			.name("Zapis dokumentu na dysku")
			.description("Zapis dokumentu na dysku")
			.icon(SilkIconPack.DATABASE_SAVE)
			.category(Categories.CLIENT)
			.parameter()
				.id("documentClass")
				.name("Klasa dokumentów")
				.description("Klasa dokumentów")
				.type(Types.STRING_ARRAY)
				.create()
			.parameter()
				.id("filename")
				.name("Nazwa pliku")
				.description("Nazwa pliku")
				.type(Types.STRING)
				.create()
			.parameter()
			.id("path")
			.name("Ścieżka zapisu")
			.description("Ścieżka zapisu")
			.type(Types.STRING)
			.create();
	}

	public static void execute(ActivityContextMap activityContextMap, @Param String[] documentClass, @Param String filename, @Param String path) throws Exception {
		log.debug("SaveDocumentsOnDisk ivnoked");
		try {
			// The class names are copied into a vector so that contains can test membership. An
			// empty array means no document is saved.
			Vector<String> vDocclasses = new Vector<>(); 
			for(String docclass : documentClass) vDocclasses.add(docclass);
			// Tracks the target files written in this call so that unique names can be chosen.
			// Files already on disk from earlier runs are not tracked, and REPLACE_EXISTING
			// overwrites them.
			Vector<File> vSaved = new Vector<>();
			List<WfDocument> processDocuments = FinderFactory.getDocumentFinder()
                    .getDocumentsFromProcess(activityContextMap.getProcessId(), new String[0]);
            if (!processDocuments.isEmpty()) {
            	for (WfDocument wfDocument : processDocuments) {
            		DocumentClass docClass = (DocumentClass)ServiceFactory.getDocumentClassService().get(wfDocument.getDocumentClassId());
            		if(vDocclasses.contains(docClass.getName()))
            		{	
            			try {
            			    File source = new File(wfDocument.getFile().getFullPath());
            			    // With filename "scan" and two matching PDFs, the first goes to
            			    // scan.pdf. For the second, scan.pdf is already in vSaved, so i=2
            			    // gives scan_2.pdf. Collisions compare whole paths, so a JPG with the
            			    // same base name still gets scan.jpg.
            			    File dest = new File(path, filename+"."+FilenameUtils.getExtension(wfDocument.getFile().getSystemFileName()));
            			    for (int i = 2; vSaved.contains(dest); i++)
            			        dest = new File(path, filename+"_"+i+"."+FilenameUtils.getExtension(dest.getName()));
            			    vSaved.add(dest);
            			    Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            			} catch (IOException ex) {
            				log.error("SaveDocumentsOnDisk: I/O Error when copying file:"+ex.getLocalizedMessage());
            				throw ex;
            			}
            		}
            	}	
            }
		} catch (Exception e) {
			throw new Exception("Error in SaveDocumentsOnDisk." ,e);
		}
	}
}
