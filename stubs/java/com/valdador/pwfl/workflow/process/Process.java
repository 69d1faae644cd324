package com.valdador.pwfl.workflow.process;

import java.util.Map;

/** Stand-in of the PlusWorkflow host: a process with its variables. */
public class Process {
	private final ProcessDefinition processDefinition;
	final Map<String, Object> variables;

	public Process(ProcessDefinition processDefinition, Map<String, Object> variables) {
		this.processDefinition = processDefinition;
		this.variables = variables;
	}

	public ProcessDefinition getProcessDefinition() {
		return processDefinition;
	}
}
