package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.util.Store;

import java.util.Map;

/** Stand-in of the PlusWorkflow host: the variables an activity sees: those of its process. */
public class ActivityService {
	public Map<String, Object> getActivityContext(String processId, String activityId) {
		return Store.processes.get(processId).variables;
	}
}
