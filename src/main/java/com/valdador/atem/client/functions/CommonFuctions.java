/*
 * Stateless helper functions registered with the platform's function mechanism, with a companion
 * script named by @FunctionsScript. They filter one array by a regex tested on a parallel array,
 * look up a user's number on the server, and replace accented letters with plain ones. The methods
 * share no state and may be called in any order.
 */
package com.valdador.atem.client.functions;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.core.function.Function.FunctionAccessibility;
import com.valdador.pwfl.core.function.annotation.Function;
import com.valdador.pwfl.core.function.annotation.Functions;
import com.valdador.pwfl.core.function.annotation.FunctionsScript;
import com.valdador.pwfl.util.ServiceFactory;

import java.util.ArrayList;

@Functions
@FunctionsScript("/functions/common-functions.js")
public class CommonFuctions {

	/**
	 * Funkcja wyfiltrowuje elementy tablicy tabValues, dla ktorych odpowiadajacy
	 * element tablicy tabConitionValues spelnia regex podany jako 3ci argument
	 */
	@Function
	public String[] filterArray(String[] tabValues, String[] tabConitionValues, String regex) {

		ArrayList<String> vResult = new ArrayList<String>(); 
		
		// tabConitionValues must be at least as long as tabValues. matches() tests the whole
		// string, so values {"a","b","c"} with conditions {"x1","y","x2"} and regex "x\\d" give
		// {"a","c"}.
		for (int i = 0; i < tabValues.length; i++) {
			if (tabConitionValues[i].matches(regex)) {
				vResult.add(tabValues[i]);
			}
		}
		return vResult.toArray(new String[0]);   

	}
	
	@Function(accessibility = FunctionAccessibility.SERVER)
	public String userNumber(String userName) {
		// Returns an empty string rather than null when no user exists for the login.
		User user = ServiceFactory.getUserService().getUser(userName, new String[]{});
		if (user == null){
			return "";
		}else{
			return user.getNumber();
		}

	}
	
	@Function
	public String removeDiacritics(String text) {
		
		
		// replaceAll takes a regex, but each pattern is one literal character, so only that letter
		// is replaced. The lowercase and uppercase groups do not depend on each other.
		text = text.replaceAll("\u0105", "a");
		text = text.replaceAll("\u0107", "c");
		text = text.replaceAll("\u0119", "e");
		text = text.replaceAll("\u0142", "l");
		text = text.replaceAll("\u0144", "n");
		text = text.replaceAll("\u00F3", "o");
		text = text.replaceAll("\u015B", "s");
		text = text.replaceAll("\u017C", "z");
		text = text.replaceAll("\u017A", "z");

		text = text.replaceAll("\u0104", "A");
		text = text.replaceAll("\u0106", "C");
		text = text.replaceAll("\u0118", "E");
		text = text.replaceAll("\u0141", "L");
		text = text.replaceAll("\u0143", "N");
		text = text.replaceAll("\u00D3", "O");
		text = text.replaceAll("\u015A", "S");
		text = text.replaceAll("\u017B", "Z");
		text = text.replaceAll("\u0179", "Z");
		return text;

}
	
	
	

}
