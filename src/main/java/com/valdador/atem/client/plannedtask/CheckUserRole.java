/*
 * Scheduled task that reports whether a user holds a role, given a user name, package id and role
 * id, and returns the answer as the text "true" or "false". definition() registers the task and
 * three string parameters whose ids match the @Param names of execute(). Both execute() and
 * doesUserHaveRole() reach the package-scoped search in hasRoleWithinPackage(). doesUserHaveRole()
 * instead takes a process id and derives the package from that process's definition.
 */
package com.valdador.atem.client.plannedtask;

import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.structure.RoleFinder;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

import java.util.List;

import org.apache.log4j.Logger;

@ScheduledTask
public class CheckUserRole {

    private static Logger log = Logger.getLogger(CheckUserRole.class);

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {

        builder.id("atem-checkrole-task")
                .name("atem-checkrole-task name")
                .description("atem-checkrole-task.desc")
                .cancelable()
                .parameter().id("userName").name("userName").description("userName").type(Types.STRING).create()
                .parameter().id("packageId").name("packageId").description("packageId").type(Types.STRING).create()
                .parameter().id("roleId").name("roleId").description("roleId").type(Types.STRING).create();
    }

    public String execute(
            @Param(value = "userName") String userName,
            @Param(value = "packageId") String packageId,
            @Param(value = "roleId") String roleId) {

        log.debug("userName:" + userName);
        log.debug("packageId:" + packageId);
        log.debug("roleId:" + roleId);

        boolean bRes = hasRoleWithinPackage(userName, packageId, roleId);
        log.debug("CheckUserRole roleId:" + bRes);

        return String.valueOf(bRes);
    }

    /**
     * Scans every role found for the user. The package id must match exactly, while the role id is
     * compared ignoring case, so "Approver" matches "approver". A user with no roles yields false.
     */
    private boolean hasRoleWithinPackage(String userName, String packageId, String roleId) {
        RoleFinder roleFinder = FinderFactory.getRoleFinder();
        List<Role> userRoles = roleFinder.findByUserName(userName);
        for (Role role : userRoles) {
            if (role.getPackageId().equals(packageId) && role.getRoleId().equalsIgnoreCase(roleId)) {
                return true;
            }
        }

        return false;
    }

    public boolean doesUserHaveRole(String userName, String roleId, String processId, Boolean searchInPackage) {
        com.valdador.pwfl.workflow.process.Process process = ServiceFactory.getProcessService().getProcess(processId, new String[] { "processDefinition" });
        ProcessDefinition processDef = process.getProcessDefinition();
        String packageId = processDef.getPackageId();

        // searchInPackage is unboxed here, so null throws NullPointerException. True accepts any
        // of the user's roles in the package. False looks up the one role defined for this package
        // and process definition and asks the role service about membership, giving false when
        // that role does not exist.
        if (searchInPackage) {
            return hasRoleWithinPackage(userName, packageId, roleId);
        } else {
            Role role = ServiceFactory.getRoleService().getRole(packageId, processDef.getProcessDefinitionId(), roleId);
            if (role != null) {
                return ServiceFactory.getRoleService().doesUserHasRole(userName, role.getId());
            } else {
                return false;
            }
        }
    }

}
