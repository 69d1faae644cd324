package com.valdador.pwfl.workflow.variable;

/** Stand-in of the PlusWorkflow host: a process variable handed to an application. */
public class Variable {
	private Object value;

	public Variable(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
