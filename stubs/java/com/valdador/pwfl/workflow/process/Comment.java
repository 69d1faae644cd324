/*
 * Holds a process comment's fields, written by setters and read only through toString.
 */
package com.valdador.pwfl.workflow.process;

/** Stand-in of the PlusWorkflow host: a comment on a process. */
public class Comment {
	private String activityId;
	private String processId;
	private long timestamp;
	private String userId;
	private String comment;

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		return processId + "/" + activityId + " " + userId + "@" + timestamp + ": " + comment;
	}
}
