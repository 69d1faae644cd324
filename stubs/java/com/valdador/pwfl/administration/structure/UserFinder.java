package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.util.Store;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the PlusWorkflow host: finds the users of a role or of a unit. */
public class UserFinder {
	public List<User> findByRoleId(Long roleId) {
		List<User> result = new ArrayList<>();
		for (Role role : Store.roles) {
			if (role.getId().equals(roleId)) {
				for (String userName : role.userNames) {
					result.add(Store.users.get(userName));
				}
			}
		}
		return result;
	}

	public List<User> findByOU(String symbol) {
		List<User> result = new ArrayList<>();
		for (User user : Store.users.values()) {
			for (Position position : user.getPositions()) {
				if (position.unit.getSymbol().equals(symbol) && !result.contains(user)) {
					result.add(user);
				}
			}
		}
		return result;
	}
}
