/*
 * Checks three helper functions of CommonFuctions directly, without an activity.
 */
package com.valdador.atem.client.functions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valdador.pwfl.Example;
import com.valdador.pwfl.util.Store;

import org.junit.jupiter.api.Test;

class CommonFuctionsTest {
	private final CommonFuctions functions = new CommonFuctions();

	@Test
	void filterArrayKeepsValuesWhoseConditionMatches() {
		// T.K is expected to work as a regular expression matching TAK.
		assertArrayEquals(new String[] { "a", "c" }, functions.filterArray(new String[] { "a", "b", "c" }, new String[] { "TAK", "NIE", "TAK" }, "T.K"));
	}

	@Test
	void removeDiacriticsReplacesEveryPolishLetter() {
		assertEquals("acelnoszzACELNOSZZ", functions.removeDiacritics("ąćęłńóśżźĄĆĘŁŃÓŚŻŹ"));
	}

	@Test
	void userNumberOfKnownAndUnknownUser() {
		// Fills the organisation itself since the class has no setup; akowalska's number there is
		// 1001.
		Store.clear();
		Example.fillOrganisation();
		assertEquals("1001", functions.userNumber("akowalska"));
		assertEquals("", functions.userNumber("nieznany"));
	}
}
