package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.util.Store;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the PlusWorkflow host: the users substituting a user. */
public class SubstitutionService {
	public List<User> getSubstituteUsers(String userName) {
		List<User> result = new ArrayList<>();
		for (String substitute : Store.substitutions.getOrDefault(userName, new ArrayList<>())) {
			result.add(Store.users.get(substitute));
		}
		return result;
	}
}
