package com.valdador.pwfl.workflow.form.action;

/** Stand-in of the PlusWorkflow host: where a form action may be placed. */
public class ActionDestination {
	public static ActionDestination button(String id) {
		return new ActionDestination();
	}

	public static ActionDestination button(boolean required) {
		return new ActionDestination();
	}

	public static ActionDestination form() {
		return new ActionDestination();
	}

	public static ActionDestination variableSet() {
		return new ActionDestination();
	}
}
