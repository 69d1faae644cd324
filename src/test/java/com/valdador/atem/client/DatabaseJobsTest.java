/*
 * Runs the invoice and settlement jobs against the host and Pascom databases and checks their
 * outputs, the rows they write and how they handle connections. Before each test the Store is
 * cleared and refilled from Example. variables then holds the context of the example ob_faktur
 * process, which some tests edit before calling a job. rows and invoices reduce query results and
 * controller answers to short strings, and opened watches pg_stat_activity for connections left
 * open.
 */
package com.valdador.atem.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valdador.atem.client.process.invoice.application.SendDataToPascom;
import com.valdador.atem.client.process.invoice.application.UpdateBKD;
import com.valdador.atem.client.process.invoice.servlets.GetBkdInvoices;
import com.valdador.atem.client.process.settlements.application.UpdateUserAdvPayments;
import com.valdador.atem.client.utils.IntegrationManager;
import com.valdador.atem.client.utils.Tools;
import com.valdador.pwfl.Example;
import com.valdador.pwfl.database.DataSourceFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.util.Store;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.variable.Variable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DatabaseJobsTest {
	private static final String[] CRITERIA = { "bkd_poziom_cen", "bkd_jakosc", "bkd_terminowosc", "bkd_zaplecze", "bkd_wspolpraca", "bkd_doswiadczenie" };
	private final ActivityContextMap activity = new ActivityContextMap(Example.PROCESS_ID, "ocena");
	/**
	 * Outputs start null and receive the job's results; JUnit makes a new instance per test
	 * method, so they are fresh per test but shared by the passes of one test.
	 */
	private final Variable rate = new Variable(null);
	private final Variable yearRate = new Variable(null);
	private final Variable criteria = new Variable(null);
	private final GetBkdInvoices controller = new GetBkdInvoices();
	private Map<String, Object> variables;

	@BeforeEach
	void databases() throws Exception {
		Store.clear();
		Example.fillOrganisation();
		// Runs after fillOrganisation because it replaces that empty PROCESS_ID process with one
		// holding the invoice variables.
		Example.fillDatabases();
		variables = ServiceFactory.getProcessService().getProcessContext(Example.PROCESS_ID);
	}

	/** rows joined by ";", columns by " " */
	static String rows(Connection con, String query) throws Exception {
		StringBuilder rows = new StringBuilder();
		// The passed connection is closed along with the result set, so each call needs a fresh
		// one, as pwfl() and Example.pascom() give.
		try (Connection closed = con; ResultSet rs = con.createStatement().executeQuery(query)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// A row's first column is preceded by ";" unless nothing is written yet, and
					// other columns by a space, so rows (1, B) and (2, null) give "1 B;2 null",
					// and no rows give an empty string.
					rows.append(i > 1 ? " " : rows.length() > 0 ? ";" : "").append(rs.getString(i));
				}
			}
		}
		return rows.toString();
	}

	static Connection pwfl() throws Exception {
		return DataSourceFactory.getDataSource().getConnection();
	}

	@Test
	void ratingWritesGradeSpreadOf360DaysAndUnmetCriteria() throws Exception {
		// The Example process marks only bkd_terminowosc unmet, and one unmet criterion is
		// expected to grade B.
		UpdateBKD.execute(activity, new Variable("TAK"), rate, yearRate, criteria);
		assertEquals("B", rate.getValue());
		assertEquals("A - 33%, B - 67%, C - 0%, D - 0%", yearRate.getValue());
		assertEquals(" terminowosc zaplecze ", criteria.getValue());
		// Both rows name Anna Kowalska, the user behind the akceptujacy login akowalska, with
		// terminowosc 0 for the unmet criterion; only row 1 has the opis groups, joined by ", ".
		assertEquals("1 1 B Anna Kowalska 0 1 2 Samochody, 1 Biuro, 2 Samochody;2 1 B Anna Kowalska 0 1 null",
				rows(pwfl(), "SELECT id, oceniona, ocena, akceptujacy, terminowosc, jakosc_uslug, grupa FROM pm_cust_bkd WHERE id_faktury = '1' ORDER BY id"));
	}

	@Test
	void gradeFollowsTheMetCriteriaAndUnmetServiceQualityGivesD() {
		// Each case is the expected grade followed by the criteria to mark unmet: none gives A,
		// one B, two C, three D, and bkd_jakosc alone gives D.
		String[][] cases = { { "A" }, { "B", "bkd_poziom_cen" }, { "C", "bkd_zaplecze", "bkd_wspolpraca" },
				{ "D", "bkd_terminowosc", "bkd_wspolpraca", "bkd_doswiadczenie" }, { "D", "bkd_jakosc" } };
		for (String[] unmet : cases) {
			for (String criterion : CRITERIA) {
				variables.put(criterion, "spełnione kryterium");
			}
			for (int i = 1; i < unmet.length; i++) {
				variables.put(unmet[i], "niespełnione kryterium");
			}
			UpdateBKD.execute(activity, new Variable("TAK"), rate, yearRate, criteria);
			assertEquals(unmet[0], rate.getValue(), Arrays.toString(unmet));
		}
	}

	@Test
	void statusOtherThanTakLeavesTheOutputsEmpty() {
		UpdateBKD.execute(activity, new Variable("NIE"), rate, yearRate, criteria);
		// Appending "" forces string concatenation; a null output would show as null, so all three
		// outputs must be empty strings.
		assertEquals("", rate.getValue() + "" + yearRate.getValue() + criteria.getValue());
	}

	/**
	 * The answer's data field is itself JSON text holding records; each record's t_id_faktury is
	 * joined by spaces, so no records give an empty string.
	 */
	static String invoices(String answer) {
		JSONArray records = new JSONObject(new JSONObject(answer).getString("data")).getJSONArray("records");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < records.length(); i++) {
			ids.append(records.getJSONObject(i).getString("t_id_faktury")).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	void invoicesAreReturnedWhenTheirNetSumReachesBkdNetto() {
		// Supplier 100200 is the example process's dostawca; invoices 1 and 2 come back at the
		// BkdNetto of 5000 set by fillDatabases, while at 6000 the answer is success false.
		assertEquals("1 2", invoices(controller.getInvoices("{\"0\":\"100200\",\"1\":\"1\",\"2\":\"2001\",\"3\":\"NIE\"}")));
		Store.parameters.put("BkdNetto", "6000");
		assertEquals("{\"success\":[false]}", controller.getInvoices("{\"0\":\"100200\",\"1\":\"1\",\"2\":\"2001\",\"3\":\"NIE\"}"));
	}

	@Test
	void firstPurchaseHasNoThresholdAndAnIndividuallyRatedInvoiceStandsAlone() {
		// Key 3 TAK gives invoice 4 alone; key 1 set to 3 with NIE and BkdNetto 500 gives invoice
		// 3 alone.
		assertEquals("4", invoices(controller.getInvoices("{\"0\":\"100200\",\"1\":\"1\",\"2\":\"2001\",\"3\":\"TAK\"}")));
		Store.parameters.put("BkdNetto", "500");
		assertEquals("3", invoices(controller.getInvoices("{\"0\":\"100200\",\"1\":\"3\",\"2\":\"2001\",\"3\":\"NIE\"}")));
	}

	@Test
	void eachSettlementMethodSetsItsAmountAndCashSettlementIsSkipped() throws Exception {
		pwfl().createStatement().execute("INSERT INTO pm_idx_wn_zal VALUES ('Rozliczenie gotówkowe', 0, 100)");
		String[][] settlements = { { "Konto pracownicze", "ZAL/1" }, { "Karta", "ZAL/2" }, { "Konto osobiste", "ZAL/3" }, { "Kasa", "ZAL/4" } };
		// Each method settles 150.0 on its own advance and 20.0 on the added cash row, which is
		// expected to stay 0; ZAL/3 then gets 400.0 more.
		for (String[] settlement : settlements) {
			UpdateUserAdvPayments.execute(activity, new Variable("tlewandowski"), new Variable(new String[] { settlement[1], "Rozliczenie gotówkowe" }),
					new Variable(new Double[] { 150.0, 20.0 }), settlement[0]);
		}
		UpdateUserAdvPayments.execute(activity, new Variable("tlewandowski"), new Variable(new String[] { "ZAL/3" }), new Variable(new Double[] { 400.0 }), "Konto osobiste");
		assertEquals("Rozliczenie gotówkowe 0;ZAL/1 250;ZAL/2 250;ZAL/3 500;ZAL/4 500", rows(pwfl(), "SELECT nr_zaliczki, kwota_rozliczona FROM pm_idx_wn_zal ORDER BY nr_zaliczki"));
	}

	@Test
	void onlyCarLinesAreExportedAndSettlementNetIsGrossBy123() throws Exception {
		// Of the invoice's three opis lines only the two 2 Samochody lines are expected, the 0
		// litraz of WA 54321 coming out as quantity 1.00.
		SendDataToPascom.execute(activity);
		// The settlement's 2 Samochody line is expected with its gross 246.00 divided by 1.23 into
		// 200.00; its 3 Inne line is left out.
		SendDataToPascom.execute(new ActivityContextMap(Example.SETTLEMENT_ID, "eksport"));
		assertEquals("WA 12345 40.00 250.50 DOK/2026/1;WA 54321 1.00 180.00 DOK/2026/1;WA 12345 30.00 200.00 ROZL/2026/1",
				rows(Example.pascom(), "SELECT nr_rejestracyjny, ilosc, koszt_waluta, uwagi FROM pozycje_kosztow ORDER BY id"));
	}

	@Test
	void exportedLinesAreRemovedAndTheFailureRaisedWhenAnInsertFails() throws Exception {
		variables.put("akwota_netto", "250.50;100;brak");
		assertThrows(Exception.class, () -> SendDataToPascom.execute(activity));
		Map<String, Object> delegation = new HashMap<>(ServiceFactory.getProcessService().getProcessContext(Example.SETTLEMENT_ID));
		delegation.put("opis_grupa", "2 Samochody;2 Samochody");
		delegation.put("kw_brutto_fakt", "246.00;brak");
		delegation.put("nr_delegacji", "DEL/2026/1");
		Store.processes.put("atem_rozl_deleg_1", new Process(new ProcessDefinition("atem", "rozl_deleg"), delegation));
		assertThrows(Exception.class, () -> SendDataToPascom.execute(new ActivityContextMap("atem_rozl_deleg_1", "eksport")));
		// Pascom must end empty, so the lines inserted before each failure are expected to be
		// deleted again.
		assertEquals("", rows(Example.pascom(), "SELECT * FROM pozycje_kosztow"));
	}

	@Test
	void insertReturnsTheIdOfTheNewLine() throws Exception {
		try (Connection con = Example.pascom()) {
			String id = IntegrationManager.executeUpdateQueryReturnId(con, "INSERT INTO pozycje_kosztow (uwagi) VALUES ('DOK/2026/2')");
			assertEquals(rows(Example.pascom(), "SELECT max(id) FROM pozycje_kosztow"), id);
		}
	}

	/** connections to the host database opened since the monitor's own and still open, after up to 5 s */
	static int opened(Statement monitor) throws Exception {
		int open = 0;
		// Counts up to 50 times with 100 ms sleeps and stops at the first 0; the strict
		// backend_start comparison skips the monitor and older connections, so only later ones
		// count.
		for (int i = 0; i < 50; i++, Thread.sleep(100)) {
			try (ResultSet rs = monitor.executeQuery("SELECT count(*) FROM pg_stat_activity WHERE datname = current_database() "
					+ "AND backend_start > (SELECT backend_start FROM pg_stat_activity WHERE pid = pg_backend_pid())")) {
				rs.next();
				if ((open = rs.getInt(1)) == 0) {
					break;
				}
			}
		}
		return open;
	}

	@Test
	void failedUpdatesAreRaisedByTheSettlementAndReleaseTheirConnections() throws Exception {
		try (Connection con = pwfl(); Statement monitor = con.createStatement()) {
			monitor.execute("ALTER TABLE pm_idx_wn_zal ADD CONSTRAINT do_wartosci CHECK (kwota_rozliczona <= wartosc_zaliczki)");
			try {
				// Row id 1 of pm_cust_bkd already exists, so this insert is expected to fail and
				// return false rather than throw.
				assertEquals(false, Tools.executeUpdateQuery("INSERT INTO pm_cust_bkd (id) VALUES ('1')"));
				assertThrows(Exception.class, () -> UpdateUserAdvPayments.execute(activity, new Variable("tlewandowski"),
						new Variable(new String[] { "ZAL/1" }), new Variable(new Double[] { 450.0 }), "Konto pracownicze"));
				assertEquals(0, opened(monitor));
			} finally {
				monitor.execute("ALTER TABLE pm_idx_wn_zal DROP CONSTRAINT do_wartosci");
			}
		}
	}

	@Test
	void commentIsCreatedWhenNoConnectionIsConfigured() throws Exception {
		Store.externalDBConfs.clear();
		SendDataToPascom.execute(activity);
		// Only the text before the first @ is compared: the process and activity ids, then admin.
		assertEquals("[atem_ob_faktur_1/ocena admin", Store.comments.toString().split("@")[0]);
	}
}
