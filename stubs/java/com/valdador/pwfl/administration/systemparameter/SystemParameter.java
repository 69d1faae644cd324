package com.valdador.pwfl.administration.systemparameter;

/** Stand-in of the PlusWorkflow host: a system parameter. */
public class SystemParameter {
	private final String value;

	SystemParameter(String value) {
		this.value = value;
	}

	public String getValueString() {
		return value;
	}
}
