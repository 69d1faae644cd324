/*
 * Workflow application that collects every user holding a role derived from the positions of a
 * list of logins. It writes their logins to the users variable, semicolon-separated and without
 * duplicates. Role names are built from roleprefix, an underscore and the position symbol with
 * spaces turned into hyphens. They are looked up within the current process's package and process
 * definition. Any failure is rethrown as one Exception whose message names the application.
 */
package com.valdador.atem.client.process.invoice.application;

import com.valdador.atem.client.Categories;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@Application
public class GetUserByRoleAndUserPositionSymbol {

	private static Logger log = Logger
			.getLogger(GetUserByRoleAndUserPositionSymbol.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("get-user-by-role-position")
				.name("application.get-user-by-role-position.name")
				.description("application.get-user-by-role-position.desc")
				.icon(SilkIconPack.USER)
				.category(Categories.CLIENT)
				// ///////////////
				// parameters
				// ///////////////
				.parameter()
				.id("logins")
				.name("application.get-user-by-role-position.logins.name")
				.description("application.get-user-by-role-position.logins.desc")
				.type(Types.VARIABLE)
				.create()
				.parameter()
				.id("roleprefix")
				.name("application.get-user-by-role-position.roleprefix.name")
				.description(
						"application.get-user-by-role-position.roleprefix.desc")
				.type(Types.STRING).create()
				.parameter()
				.id("users")
				.name("application.get-user-by-role-position.users.name")
				.description("application.get-user-by-role-position.users.desc")
				.type(Types.VARIABLE).create();

	}

	public static void execute(ActivityContextMap activityContextMap,
			@Param Variable logins, @Param String roleprefix,
			@Param Variable users) throws Exception {
		log.info("GetUserByRoleAndUserPositionSymbol ivnoked");
		try {
			// The process is fetched twice, once for the package id and once for the process
			// definition id. Both ids scope the role lookup below.
			String sPkgId = ServiceFactory
					.getProcessService()
					.getProcess(activityContextMap.getProcessId(),
							new String[] { "processDefinition" })
					.getProcessDefinition().getPackageId();
			String sProcDefId = ServiceFactory
					.getProcessService()
					.getProcess(activityContextMap.getProcessId(),
							new String[] { "processDefinition" })
					.getProcessDefinition().getProcessDefinitionId();

			// May hold the same user many times, once per matching role; duplicates are removed
			// after the loop.
			List<User> allUsers = new ArrayList<User>();

			log.debug("GetUserByRoleAndUserPositionSymbol logins:" + logins);
			log.debug("GetUserByRoleAndUserPositionSymbol roleprefix:"
					+ roleprefix);

			StringBuilder sLokalniKierownicy = new StringBuilder();
			String[] sUserNames = null;

			// logins may hold either a String[] or a single String. In the second case the cast
			// throws, a warning is logged and the string is split on ";", so "u1;u2" gives two
			// logins.
			try {
				sUserNames = (String[]) logins.getValue();
			} catch (Exception e) {
				log.warn("GetUserByRoleAndUserPositionSymbol:"
						+ e.getLocalizedMessage());
				sUserNames = ((String) logins.getValue()).split(";");
			}

			log.debug("GetUserByRoleAndUserPositionSymbol sUserNames:"
					+ sUserNames);
			for (String userName : sUserNames) {
				User user = ServiceFactory.getUserService().getUser(userName,
						new String[] { "positions" });
				// Logins with no user are skipped rather than failing the run.
				if (user == null) {
					continue;
				}
				Set<Position> setPositions = user.getPositions();
				for (Position position : setPositions) {

					String sPositionSymbol = position.getSymbol();

					// For roleprefix "LM" and symbol "Head Office" the name is "LM_Head-Office";
					// each single space becomes one hyphen.
					StringBuffer sbFullPositionName = new StringBuffer(
							roleprefix);
					sbFullPositionName.append("_");
					sPositionSymbol = sPositionSymbol.replaceAll("( )", "-");
					sbFullPositionName.append(sPositionSymbol);
					String sFullPositionName = sbFullPositionName.toString();
					Role role = ServiceFactory.getRoleService().getRole(sPkgId,
							sProcDefId, sFullPositionName);
					// Positions with no matching role in this package and process definition add
					// no users.
					if (role != null) {
						List<User> lUsers = FinderFactory.getUserFinder()
								.findByRoleId(role.getId());
						allUsers.addAll(lUsers);
					}
				}

			}

			// Keeps the first-seen order. Vector.contains is a linear scan, so the work grows with
			// the square of the number of collected users.
			Vector<String> tmpUserList = new Vector<String>();

			for (User user : allUsers) {
				if (!tmpUserList.contains(user.getUserName())) {
					if (sLokalniKierownicy.length() != 0) {
						sLokalniKierownicy = sLokalniKierownicy.append(";");
					}
					sLokalniKierownicy = sLokalniKierownicy.append(user
							.getUserName());
					tmpUserList.add(user.getUserName());
				}
			}

			String sOutVar = sLokalniKierownicy.toString();

			if (StringUtils.isEmpty(sOutVar)) {
				sOutVar = "";
			}
			log.info("output users:" + sOutVar);
			users.setValue(sOutVar);
		} catch (Exception e) {
			throw new Exception(
					"Error during processing GetUserByRoleAndUserPositionSymbol:"
							+ e.getMessage(), e);
		}
		log.info("GetUserByRoleAndUserPositionSymbol finished OK");
	}

}
