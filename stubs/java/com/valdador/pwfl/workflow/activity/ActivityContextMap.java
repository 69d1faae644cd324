package com.valdador.pwfl.workflow.activity;

/** Stand-in of the PlusWorkflow host: the activity that an application runs at. */
public class ActivityContextMap {
	private final String processId;
	private final String activityId;

	public ActivityContextMap(String processId, String activityId) {
		this.processId = processId;
		this.activityId = activityId;
	}

	public String getProcessId() {
		return processId;
	}

	public String getActivityId() {
		return activityId;
	}
}
