package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.util.Store;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the PlusWorkflow host: finds the roles of a user. */
public class RoleFinder {
	public List<Role> findByUserName(String userName) {
		List<Role> result = new ArrayList<>();
		for (Role role : Store.roles) {
			if (role.userNames.contains(userName)) {
				result.add(role);
			}
		}
		return result;
	}
}
