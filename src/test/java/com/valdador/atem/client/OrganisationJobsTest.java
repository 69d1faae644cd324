/*
 * Runs the organisation lookups on the users, positions, substitution and roles that
 * Example.fillOrganisation puts in the Store before each test, reusing one output variable across
 * calls.
 */
package com.valdador.atem.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.atem.client.application.CheckUserPosition;
import com.valdador.atem.client.plannedtask.CheckUserRole;
import com.valdador.atem.client.process.invoice.application.GetBuManagers;
import com.valdador.atem.client.process.invoice.application.GetUserByRoleAndUserPositionSymbol;
import com.valdador.atem.client.process.invoice.application.GetUserSupervisor;
import com.valdador.pwfl.Example;
import com.valdador.pwfl.util.Store;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.variable.Variable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OrganisationJobsTest {
	private final ActivityContextMap activity = new ActivityContextMap(Example.PROCESS_ID, "akceptacja");
	private final Variable out = new Variable(null);

	@BeforeEach
	void organisation() {
		Store.clear();
		Example.fillOrganisation();
	}

	@Test
	void checkUserPositionAnswersTakOrNie() {
		// akowalska holds the BU manager position, kwojcik a specjalista one.
		CheckUserPosition.execute(activity, "akowalska", "BU manager", out);
		assertEquals("TAK", out.getValue());
		CheckUserPosition.execute(activity, "kwojcik", "BU manager", out);
		assertEquals("NIE", out.getValue());
	}

	@Test
	void supervisorsOfSeveralUsersDropDuplicatesAndBlankUserGivesNone() {
		// kwojcik and pzielinski both report to akowalska and tlewandowski to mwisniewski, so the
		// second akowalska is dropped and the rest are joined by ";".
		GetUserSupervisor.execute(activity, new Variable(new String[] { "kwojcik", "pzielinski", "tlewandowski" }), out);
		assertEquals("akowalska;mwisniewski", out.getValue());
		GetUserSupervisor.execute(activity, new Variable(" "), out);
		assertEquals("", out.getValue());
	}

	@Test
	void buManagersAreReplacedBySubstitutesAndBu1001TakesTheSuperior() {
		// BU 2001's manager akowalska is expected to be replaced by her substitute pzielinski. For
		// 1001 the expected user is mwisniewski, to whose position tlewandowski's reports, also
		// when no users are given.
		GetBuManagers.execute(activity, new Variable(new String[] { "2001 Sprzedaż", "1001 Zarząd" }),
				new Variable(new String[] { "kwojcik", "tlewandowski" }), out, new String[0], "admin");
		assertEquals("pzielinski;mwisniewski", out.getValue());
		GetBuManagers.execute(activity, new Variable(new String[] { "1001 Zarząd" }), new Variable(new String[0]), out, new String[0], "admin");
		assertEquals("mwisniewski", out.getValue());
	}

	@Test
	void exceptionUsersAreLeftOutAndNobodyGivesTheEmptyTaskUser() {
		GetBuManagers.execute(activity, new Variable(new String[] { "2001 Sprzedaż" }), new Variable(new String[] { "kwojcik" }),
				out, new String[] { "pzielinski" }, "admin");
		assertEquals("admin", out.getValue());
	}

	@Test
	void usersByRoleOfPositionTakeLoginsAsArrayOrString() throws Exception {
		// The fixture pairs role akceptacja_SPEC-2001 with akowalska and akceptacja_KSIEG with
		// mwisniewski, matching the position symbols SPEC 2001 and KSIEG; the unknown login brak
		// adds nobody.
		GetUserByRoleAndUserPositionSymbol.execute(activity, new Variable(new String[] { "kwojcik", "pzielinski" }), "akceptacja", out);
		assertEquals("akowalska", out.getValue());
		GetUserByRoleAndUserPositionSymbol.execute(activity, new Variable("kwojcik;tlewandowski"), "akceptacja", out);
		assertEquals("akowalska;mwisniewski", out.getValue());
		GetUserByRoleAndUserPositionSymbol.execute(activity, new Variable("brak;kwojcik"), "akceptacja", out);
		assertEquals("akowalska", out.getValue());
		GetUserByRoleAndUserPositionSymbol.execute(activity, new Variable(""), "akceptacja", out);
		assertEquals("", out.getValue());
	}

	@Test
	void checkRoleTaskLooksWithinThePackage() {
		// The role name is expected to match regardless of case, but only within package atem.
		assertEquals("true", new CheckUserRole().execute("tlewandowski", "atem", "KSIEGOWOSC"));
		assertEquals("false", new CheckUserRole().execute("tlewandowski", "inny", "ksiegowosc"));
	}
}
