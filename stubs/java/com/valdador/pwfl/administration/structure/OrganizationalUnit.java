package com.valdador.pwfl.administration.structure;

/** Stand-in of the PlusWorkflow host: an organisational unit. */
public class OrganizationalUnit {
	final String name;
	private final String symbol;

	public OrganizationalUnit(String name, String symbol) {
		this.name = name;
		this.symbol = symbol;
	}

	public String getSymbol() {
		return symbol;
	}
}
