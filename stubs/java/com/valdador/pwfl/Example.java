package com.valdador.pwfl;

import com.valdador.atem.client.Categories;
import com.valdador.atem.client.actions.PrintBarcodeAndAccept;
import com.valdador.atem.client.actions.TableDataFromServlet;
import com.valdador.atem.client.application.CheckUserPosition;
import com.valdador.atem.client.application.SaveDocumentsOnDisk;
import com.valdador.atem.client.application.UpdateDocumentIndexes;
import com.valdador.atem.client.functions.CommonFuctions;
import com.valdador.atem.client.plannedtask.CheckUserRole;
import com.valdador.atem.client.process.invoice.actions.GetInvoicesForBKD;
import com.valdador.atem.client.process.invoice.application.GetBuManagers;
import com.valdador.atem.client.process.invoice.application.GetUserByRoleAndUserPositionSymbol;
import com.valdador.atem.client.process.invoice.application.GetUserSupervisor;
import com.valdador.atem.client.process.invoice.application.SendDataToPascom;
import com.valdador.atem.client.process.invoice.application.UpdateBKD;
import com.valdador.atem.client.process.settlements.application.UpdateUserAdvPayments;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassIndex;
import com.valdador.pwfl.archive.IndexInfo;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.component.Category;
import com.valdador.pwfl.component.DefinitionBuilder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.util.Store;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Stand-in of the PlusWorkflow host: the host's part. Fills the Store with a small organisation, a process and
 * documents, lists each component's definition, runs the applications, the scheduled task and the functions on
 * that data and prints what each returned or changed.
 */
public class Example {
	static final Class<?>[] COMPONENTS = { CheckUserPosition.class, SaveDocumentsOnDisk.class, UpdateDocumentIndexes.class,
			GetBuManagers.class, GetUserByRoleAndUserPositionSymbol.class, GetUserSupervisor.class, SendDataToPascom.class,
			UpdateBKD.class, UpdateUserAdvPayments.class, CheckUserRole.class, CommonFuctions.class, GetInvoicesForBKD.class,
			TableDataFromServlet.class, PrintBarcodeAndAccept.class };
	public static final String PROCESS_ID = "atem_ob_faktur_1";

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.WARN);
		listDefinitions();
		fillOrganisation();
		File folder = Files.createTempDirectory("atem-documents").toFile();
		fillDocuments(folder);
		ActivityContextMap activity = new ActivityContextMap(PROCESS_ID, "akceptacja");

		Variable result = new Variable(null);
		CheckUserPosition.execute(activity, "akowalska", "BU manager", result);
		System.out.println("atem-check-user-position akowalska 'BU manager': " + result.getValue());
		CheckUserPosition.execute(activity, "kwojcik", "BU manager", result);
		System.out.println("atem-check-user-position kwojcik 'BU manager': " + result.getValue());

		File saved = new File(folder, "zapisane");
		saved.mkdir();
		SaveDocumentsOnDisk.execute(activity, new String[] { "Faktury" }, "faktura", saved.getPath());
		System.out.println("atem-save-documentsondisk Faktury -> " + Arrays.toString(saved.list()));

		UpdateDocumentIndexes.execute(activity, "Faktury", new String[] { "nr_faktury" }, new String[] { "FV/1/2026" },
				new String[] { "status" }, new String[] { "zaksięgowana" });
		for (WfDocument document : Store.documents) {
			System.out.println("atem-update-document-indexes: document " + document.getId() + " " + document.getIndexes());
		}

		GetBuManagers.execute(activity, new Variable(new String[] { "2001 Sprzedaż", "1001 Zarząd" }),
				new Variable(new String[] { "kwojcik", "tlewandowski" }), result, new String[0], "admin");
		System.out.println("get-bu-managers 2001, 1001: " + result.getValue());
		GetUserByRoleAndUserPositionSymbol.execute(activity, new Variable("kwojcik;tlewandowski"), "akceptacja", result);
		System.out.println("get-user-by-role-position kwojcik;tlewandowski: " + result.getValue());
		GetUserSupervisor.execute(activity, new Variable(new String[] { "kwojcik", "tlewandowski" }), result);
		System.out.println("get-user-supervisor kwojcik, tlewandowski: " + result.getValue());
		System.out.println("atem-checkrole-task tlewandowski atem ksiegowosc: " + new CheckUserRole().execute("tlewandowski", "atem", "ksiegowosc"));

		CommonFuctions functions = new CommonFuctions();
		System.out.println("filterArray: " + Arrays.toString(functions.filterArray(new String[] { "a", "b", "c" }, new String[] { "TAK", "NIE", "TAK" }, "TAK")));
		System.out.println("removeDiacritics: " + functions.removeDiacritics("Zażółć gęślą jaźń"));
		System.out.println("userNumber akowalska: " + functions.userNumber("akowalska"));
	}

	static void listDefinitions() throws Exception {
		for (Class<?> component : COMPONENTS) {
			Translator translator = Translators.get(component);
			for (Method method : component.getMethods()) {
				if (method.isAnnotationPresent(Define.class)) {
					DefinitionBuilder<?> builder = (DefinitionBuilder<?>) method.getParameterTypes()[0].newInstance();
					method.invoke(component.newInstance(), builder);
					StringBuilder categories = new StringBuilder();
					for (Category category : builder.getCategories()) {
						categories.append(category.getName());
					}
					System.out.println(builder.getId() + ": " + translator.getMessage(builder.getName()) + " [" + categories + "] " + builder.getParameters());
				}
				if (method.isAnnotationPresent(Function.class)) {
					System.out.println("function " + method.getName() + " [" + method.getAnnotation(Function.class).accessibility() + "]");
				}
			}
		}
	}

	/** Units 2001 and 1001 under the board, their users, a substitution, roles of package atem and a process of ob_faktur. */
	public static void fillOrganisation() {
		OrganizationalUnit board = new OrganizationalUnit("Zarząd", "ZARZAD");
		OrganizationalUnit bu2001 = new OrganizationalUnit("2001", "BU2001");
		OrganizationalUnit bu1001 = new OrganizationalUnit("1001", "BU1001");
		Store.units.addAll(Arrays.asList(board, bu2001, bu1001));
		User prezes = new User("jnowak", "Jan Nowak", "1000");
		User manager = new User("akowalska", "Anna Kowalska", "1001");
		User substitute = new User("pzielinski", "Piotr Zieliński", "1002");
		User director = new User("mwisniewski", "Marek Wiśniewski", "1003");
		User employee = new User("kwojcik", "Kamil Wójcik", "1004");
		User accountant = new User("tlewandowski", "Tomasz Lewandowski", "1005");
		Store.add(prezes, manager, substitute, director, employee, accountant);
		Position top = new Position("prezes", "PREZES", board, null, prezes);
		Position buManager = new Position("BU manager", "KIER BU 2001", bu2001, top, manager);
		new Position("specjalista", "SPEC 2001", bu2001, buManager, substitute);
		Position operations = new Position("dyrektor operacyjny", "DYR OPER", bu1001, top, director);
		new Position("specjalista", "SPEC 2001", bu2001, buManager, employee);
		new Position("księgowy", "KSIEG", bu1001, operations, accountant);
		Store.substitutions.put("akowalska", Arrays.asList("pzielinski"));
		Store.roles.add(new Role(1L, "atem", "ob_faktur", "akceptacja_SPEC-2001", "akowalska"));
		Store.roles.add(new Role(2L, "atem", "ob_faktur", "akceptacja_KSIEG", "mwisniewski"));
		Store.roles.add(new Role(3L, "atem", "rozl_zal", "ksiegowosc", "tlewandowski"));
		Store.processes.put(PROCESS_ID, new Process(new ProcessDefinition("atem", "ob_faktur"), new HashMap<String, Object>()));
	}

	/** Classes Faktury and Umowy; two invoices (one of the process) and a contract of the process, their files in the folder. */
	public static void fillDocuments(File folder) throws Exception {
		DocumentClass invoices = new DocumentClass(1L, "Faktury");
		DocumentClassIndex number = new DocumentClassIndex(11L, "nr_faktury", invoices);
		DocumentClassIndex status = new DocumentClassIndex(12L, "status", invoices);
		DocumentClass contracts = new DocumentClass(2L, "Umowy");
		DocumentClassIndex contractNumber = new DocumentClassIndex(21L, "nr_umowy", contracts);
		Store.documentClasses.addAll(Arrays.asList(invoices, contracts));
		Map<String, String> files = new HashMap<>();
		files.put("faktura-1.pdf", "FV/1/2026");
		files.put("faktura-2.pdf", "FV/2/2026");
		files.put("umowa-1.docx", "U/1/2026");
		for (Map.Entry<String, String> file : files.entrySet()) {
			Files.write(new File(folder, file.getKey()).toPath(), file.getValue().getBytes(StandardCharsets.UTF_8));
		}
		Store.documents.add(new WfDocument(1L, 1L, PROCESS_ID, new WfFile(new File(folder, "faktura-1.pdf").getPath()),
				new IndexInfo(number.getId(), "nr_faktury", "FV/1/2026"), new IndexInfo(status.getId(), "status", "nowa")));
		Store.documents.add(new WfDocument(2L, 1L, "atem_ob_faktur_2", new WfFile(new File(folder, "faktura-2.pdf").getPath()),
				new IndexInfo(number.getId(), "nr_faktury", "FV/2/2026"), new IndexInfo(status.getId(), "status", "nowa")));
		Store.documents.add(new WfDocument(3L, 2L, PROCESS_ID, new WfFile(new File(folder, "umowa-1.docx").getPath()),
				new IndexInfo(contractNumber.getId(), "nr_umowy", "U/1/2026")));
	}
}
