package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.util.Store;

/** Stand-in of the PlusWorkflow host: finds a role and whether a user holds it. */
public class RoleService {
	public Role getRole(String packageId, String processDefinitionId, String roleId) {
		for (Role role : Store.roles) {
			if (role.getPackageId().equals(packageId) && role.processDefinitionId.equals(processDefinitionId) && role.getRoleId().equals(roleId)) {
				return role;
			}
		}
		return null;
	}

	public boolean doesUserHasRole(String userName, Long roleId) {
		for (Role role : Store.roles) {
			if (role.getId().equals(roleId)) {
				return role.userNames.contains(userName);
			}
		}
		return false;
	}
}
