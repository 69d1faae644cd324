package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.util.Store;

import java.util.Map;

/** Stand-in of the PlusWorkflow host: finds a process and its variables. */
public class ProcessService {
	public Process getProcess(String processId, String[] with) {
		return Store.processes.get(processId);
	}

	public Map<String, Object> getProcessContext(String processId) {
		return Store.processes.get(processId).variables;
	}
}
