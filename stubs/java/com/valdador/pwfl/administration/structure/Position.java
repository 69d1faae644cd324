package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.administration.user.User;

/** Stand-in of the PlusWorkflow host: a position in a unit, held by one user, under a higher position. */
public class Position {
	private final String name;
	private final String symbol;
	final OrganizationalUnit unit;
	private final Position higherPosition;
	private final User user;

	public Position(String name, String symbol, OrganizationalUnit unit, Position higherPosition, User user) {
		this.name = name;
		this.symbol = symbol;
		this.unit = unit;
		this.higherPosition = higherPosition;
		this.user = user;
		user.getPositions().add(this);
	}

	public String getName() {
		return name;
	}

	public String getSymbol() {
		return symbol;
	}

	public Position getHigherPosition() {
		return higherPosition;
	}

	public User getUser() {
		return user;
	}
}
