/*
 * Checks the two document jobs on the Store's document classes and documents. Before each test,
 * Example fills these and writes their files into a fresh temporary folder that JUnit gives each
 * test.
 */
package com.valdador.atem.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valdador.atem.client.application.SaveDocumentsOnDisk;
import com.valdador.atem.client.application.UpdateDocumentIndexes;
import com.valdador.pwfl.Example;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.util.Store;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentJobsTest {
	private final ActivityContextMap activity = new ActivityContextMap(Example.PROCESS_ID, "archiwizacja");
	@TempDir
	Path folder;

	@BeforeEach
	void documents() throws Exception {
		Store.clear();
		Example.fillDocuments(folder.toFile());
	}

	@Test
	void onlyDocumentsOfTheNamedClassesAreCopied() throws Exception {
		File saved = Files.createDirectory(folder.resolve("zapisane")).toFile();
		// Of the three documents, only document 1 is of class Faktury and belongs to the
		// activity's process, so only one file, faktura.pdf, is expected.
		SaveDocumentsOnDisk.execute(activity, new String[] { "Faktury" }, "faktura", saved.getPath());
		assertArrayEquals(new String[] { "faktura.pdf" }, saved.list());
		assertEquals("FV/1/2026", new String(Files.readAllBytes(new File(saved, "faktura.pdf").toPath()), "UTF-8"));
		// A fourth Faktury document of the process reuses document 2's file, so the second run
		// meets an existing faktura.pdf and is expected to write faktura_2.pdf.
		Store.documents.add(new WfDocument(4L, 1L, Example.PROCESS_ID, Store.documents.get(1).getFile()));
		SaveDocumentsOnDisk.execute(activity, new String[] { "Faktury" }, "faktura", saved.getPath());
		String[] names = saved.list();
		// File.list gives no fixed order, so the names are sorted before comparing.
		Arrays.sort(names);
		assertArrayEquals(new String[] { "faktura.pdf", "faktura_2.pdf" }, names);
		assertEquals("FV/2/2026", new String(Files.readAllBytes(new File(saved, "faktura_2.pdf").toPath()), "UTF-8"));
	}

	@Test
	void onlyMatchingDocumentsAreUpdated() throws Exception {
		// The index name STATUS is upper case, yet status is expected to change. Document 2
		// belongs to another process, yet it is the one updated.
		UpdateDocumentIndexes.execute(activity, "Faktury", new String[] { "nr_faktury" }, new String[] { "FV/2/2026" },
				new String[] { "STATUS" }, new String[] { "zaksięgowana" });
		assertEquals("[nr_faktury=FV/1/2026, status=nowa]", Store.documents.get(0).getIndexes().toString());
		assertEquals("[nr_faktury=FV/2/2026, status=zaksięgowana]", Store.documents.get(1).getIndexes().toString());
	}

	@Test
	void unknownDocumentClassIsRefused() {
		assertThrows(Exception.class, () -> UpdateDocumentIndexes.execute(activity, "Brak", new String[0], new String[0], new String[0], new String[0]));
	}
}
