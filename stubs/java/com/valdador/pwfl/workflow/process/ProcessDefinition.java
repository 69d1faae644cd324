package com.valdador.pwfl.workflow.process;

/** Stand-in of the PlusWorkflow host: a process definition of a package. */
public class ProcessDefinition {
	private final String packageId;
	private final String processDefinitionId;

	public ProcessDefinition(String packageId, String processDefinitionId) {
		this.packageId = packageId;
		this.processDefinitionId = processDefinitionId;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getProcessDefinitionId() {
		return processDefinitionId;
	}
}
