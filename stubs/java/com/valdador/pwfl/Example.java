package com.valdador.pwfl;

import com.plusmpm.CUF.database.externalDBConf.ExternalDBConf;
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
import com.valdador.atem.client.process.invoice.servlets.GetBkdInvoices;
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
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.translation.Translator;
import com.valdador.pwfl.translation.Translators;
import com.valdador.pwfl.util.Store;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.variable.Variable;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Stand-in of the PlusWorkflow host: the host's part. Fills the Store with a small organisation, processes and
 * documents, and the databases with invoices and advances, lists each component's definition, runs the applications,
 * the scheduled task and the functions on that data and prints what each returned or changed, then serves the
 * plug-in's controllers with Spring's DispatcherServlet on embedded Tomcat until stopped.
 */
public class Example {
	static final Class<?>[] COMPONENTS = { CheckUserPosition.class, SaveDocumentsOnDisk.class, UpdateDocumentIndexes.class,
			GetBuManagers.class, GetUserByRoleAndUserPositionSymbol.class, GetUserSupervisor.class, SendDataToPascom.class,
			UpdateBKD.class, UpdateUserAdvPayments.class, CheckUserRole.class, CommonFuctions.class, GetInvoicesForBKD.class,
			TableDataFromServlet.class, PrintBarcodeAndAccept.class };
	public static final String PROCESS_ID = "atem_ob_faktur_1";
	public static final String SETTLEMENT_ID = "atem_rozl_zal_1";
	public static final String PASCOM_URL = DataSourceFactory.setting("PASCOM_DB_URL", "jdbc:postgresql://localhost:5432/pascom");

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

		fillDatabases();
		Variable rate = new Variable(null);
		Variable yearRate = new Variable(null);
		Variable criteria = new Variable(null);
		UpdateBKD.execute(activity, new Variable("TAK"), rate, yearRate, criteria);
		System.out.println("update-bkd: current_rate=" + rate.getValue() + ", year_rate=" + yearRate.getValue() + ", unsuccess_criteria=" + criteria.getValue());
		print(DataSourceFactory.getDataSource().getConnection(), "SELECT id, id_faktury, oceniona, data, ocena, akceptujacy, terminowosc, grupa, rodzaj FROM pm_cust_bkd WHERE id IN ('1', '2')");
		String[][] settlements = { { "Konto pracownicze", "ZAL/1" }, { "Karta", "ZAL/2" }, { "Konto osobiste", "ZAL/3" }, { "Kasa", "ZAL/4" } };
		for (String[] settlement : settlements) {
			UpdateUserAdvPayments.execute(activity, new Variable("tlewandowski"), new Variable(new String[] { settlement[1], "Rozliczenie gotówkowe" }),
					new Variable(new Double[] { 450.0, 20.0 }), settlement[0]);
			System.out.println("atem-update-user-advance-payments " + settlement[1] + " 450.00 " + settlement[0]);
		}
		print(DataSourceFactory.getDataSource().getConnection(), "SELECT * FROM pm_idx_wn_zal ORDER BY nr_zaliczki");
		SendDataToPascom.execute(activity);
		SendDataToPascom.execute(new ActivityContextMap(SETTLEMENT_ID, "eksport"));
		System.out.println("send-data-to-pascom " + PROCESS_ID + ", " + SETTLEMENT_ID + ":");
		print(pascom(), "SELECT * FROM pozycje_kosztow ORDER BY id");
		serve(Integer.parseInt(DataSourceFactory.setting("PWFL_PORT", "8080")));
	}

	public static Connection pascom() throws Exception {
		return DriverManager.getConnection(PASCOM_URL, DataSourceFactory.setting("PWFL_DB_USER", "postgres"), DataSourceFactory.setting("PWFL_DB_PASSWORD", "postgres"));
	}

	static void print(Connection con, String query) throws Exception {
		try (Connection closed = con; ResultSet rs = con.createStatement().executeQuery(query)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder("  ");
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.append(rs.getMetaData().getColumnName(i)).append('=').append(rs.getString(i)).append(' ');
				}
				System.out.println(row);
			}
		}
	}

	static void serve(int port) throws Exception {
		Tomcat tomcat = new Tomcat();
		tomcat.setPort(port);
		tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
		Context context = tomcat.addContext("", null);
		AnnotationConfigWebApplicationContext controllers = new AnnotationConfigWebApplicationContext();
		controllers.register(GetBkdInvoices.class);
		Tomcat.addServlet(context, "dispatcher", new DispatcherServlet(controllers)).addMapping("/");
		tomcat.getConnector();
		tomcat.start();
		System.out.println("The plug-in's controllers are served at http://localhost:" + port + "/ (Ctrl+C stops)");
		tomcat.getServer().await();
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

	/**
	 * Runs sql/schema.sql and stubs/example.sql on the host database and stubs/pascom.sql on Pascom's; sets BkdNetto,
	 * the eksport_pascom connection and queries, and the variables of the ob_faktur and rozl_zal processes.
	 */
	public static void fillDatabases() throws Exception {
		try (Connection con = DataSourceFactory.getDataSource().getConnection(); Statement st = con.createStatement()) {
			st.execute(IOUtils.toString(Example.class.getResourceAsStream("/sql/schema.sql"), StandardCharsets.UTF_8));
			st.execute(new String(Files.readAllBytes(new File("stubs/example.sql").toPath()), StandardCharsets.UTF_8));
		}
		try (Connection con = pascom(); Statement st = con.createStatement()) {
			st.execute(new String(Files.readAllBytes(new File("stubs/pascom.sql").toPath()), StandardCharsets.UTF_8) + "; DELETE FROM pozycje_kosztow");
		}
		Store.parameters.put("BkdNetto", "5000");
		Store.externalDBConfs.put("eksport_pascom", new ExternalDBConf(PASCOM_URL, "org.postgresql.Driver",
				DataSourceFactory.setting("PWFL_DB_USER", "postgres"), DataSourceFactory.setting("PWFL_DB_PASSWORD", "postgres")));
		Store.queries.put("eksport_pascom_line", "INSERT INTO pozycje_kosztow (kontrahent_nazwa, kontrahent_skrot, kontrahent_nip, nr_faktury, data_kosztu, uwagi, "
				+ "nr_rejestracyjny, grupa_kosztow, stawka_vat, ilosc, koszt_waluta) VALUES ('<kontrahent_nazwa>', '<kontrahent_skrot>', '<kontrahent_nip>', "
				+ "'<nr_faktury>', '<data_kosztu>', '<uwagi>', '<nr_rejestracyjny>', '<grupa_kosztow>', <stawka_vat>, <ilosc>, <koszt_waluta>)");
		Store.queries.put("eksport_pascom_remove", "DELETE FROM pozycje_kosztow WHERE uwagi = '<numer_dokumentu>'");
		Store.processes.put(PROCESS_ID, new Process(new ProcessDefinition("atem", "ob_faktur"), variables("dostawca", "100200",
				"bkd_poziom_cen", "spełnione kryterium", "bkd_jakosc", "spełnione kryterium", "bkd_terminowosc", "niespełnione kryterium",
				"bkd_zaplecze", "spełnione kryterium", "bkd_wspolpraca", "spełnione kryterium", "bkd_doswiadczenie", "spełnione kryterium",
				"t_id_faktury", "1;2", "id_faktury", "1", "akceptujacy", "akowalska", "bkd", "TAK",
				"opis", "2 Samochody;1 Biuro;2 Samochody", "mpk", "MPK-FLOTA;MPK-BIURO;MPK-FLOTA", "nr_rej_pojazdu", "WA 12345;;WA 54321",
				"litraz", "40;;0", "akwota_netto", "250.50;100;180", "Nazwa_dostawcy", "Orlen S.A.", "nip", "7740001454",
				"Nr_faktury", "FV/10/2026", "data_wystawienia_faktury", "2026-12-01", "Numer_dokumentu", "DOK/2026/1")));
		Store.processes.put(SETTLEMENT_ID, new Process(new ProcessDefinition("atem", "rozl_zal"), variables("nr_faktury", "FV/A/1;FV/A/2",
				"nr_rej_pojazdu", "WA 12345;WA 12345", "mpk", "MPK-FLOTA;MPK-FLOTA", "litraz", "30.0;0.0", "kw_brutto_fakt", "246.00;61.50",
				"opis_grupa", "2 Samochody;3 Inne", "nip", "7740001454;5260250274", "nr_dokumentu", "ROZL/2026/1")));
	}

	static Map<String, Object> variables(String... namesAndValues) {
		Map<String, Object> variables = new HashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			variables.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return variables;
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
