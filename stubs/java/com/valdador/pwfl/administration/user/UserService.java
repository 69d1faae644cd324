package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.util.Store;

/** Stand-in of the PlusWorkflow host: finds a user by login. */
public class UserService {
	public User getUser(String userName, String... with) {
		return Store.users.get(userName);
	}
}
