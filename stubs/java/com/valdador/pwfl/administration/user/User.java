package com.valdador.pwfl.administration.user;

import com.valdador.pwfl.administration.structure.Position;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in of the PlusWorkflow host: a user of the organisation. */
public class User {
	private final String userName;
	private final String fullName;
	private final String number;
	private final Set<Position> positions = new LinkedHashSet<>();

	public User(String userName, String fullName, String number) {
		this.userName = userName;
		this.fullName = fullName;
		this.number = number;
	}

	public String getUserName() {
		return userName;
	}

	public String getFullName() {
		return fullName;
	}

	public String getNumber() {
		return number;
	}

	public Set<Position> getPositions() {
		return positions;
	}
}
