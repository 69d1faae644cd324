package com.valdador.pwfl.administration.structure;

import java.util.Arrays;
import java.util.List;

/** Stand-in of the PlusWorkflow host: a role of a process definition and the users holding it. */
public class Role {
	private final Long id;
	private final String packageId;
	final String processDefinitionId;
	private final String roleId;
	final List<String> userNames;

	public Role(Long id, String packageId, String processDefinitionId, String roleId, String... userNames) {
		this.id = id;
		this.packageId = packageId;
		this.processDefinitionId = processDefinitionId;
		this.roleId = roleId;
		this.userNames = Arrays.asList(userNames);
	}

	public Long getId() {
		return id;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getRoleId() {
		return roleId;
	}
}
