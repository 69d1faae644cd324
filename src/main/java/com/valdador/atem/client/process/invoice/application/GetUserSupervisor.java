/*
 * Workflow application that writes to superior the superiors of one login or of an array of
 * logins, as one semicolon-separated string without duplicates. Each login's superiors come from
 * Tools.getSuprior. That result is split on ";" and merged in first-seen order.
 */
package com.valdador.atem.client.process.invoice.application;

import com.valdador.atem.client.Categories;
import com.valdador.atem.client.utils.Tools;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@Application
public class GetUserSupervisor {

	private static Logger log = Logger.getLogger(GetUserSupervisor.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder.id("get-user-supervisor").name("application.get-user-supervisor.name").
				description("application.get-user-supervisor.desc").
				icon(SilkIconPack.USER_ADD).
				category(Categories.CLIENT).
				parameter().
					id("user").
					name("application.get-user-supervisor.user.name").
					description("application.get-user-supervisor.user.desc").
					type(Types.VARIABLE).
					create().
				parameter().
					id("superior").
					name("application.get-user-supervisor.superior.name").
					description("application.get-user-supervisor.superior.desc").
					type(Types.VARIABLE).
					create();
	}

	public static void execute(ActivityContextMap activityContextMap,
			@Param Variable user, @Param Variable superior) {
		log.debug("GetUserSupervisor ivnoked");
		StringBuilder sSuperiorsResult = new StringBuilder();

		// An array value is handled login by login, with one seen-list shared across all of them,
		// so a superior common to several logins appears once.
		if (user.getValue() instanceof String[]) {
			String[] asUsers = (String[]) user.getValue();
			Vector<String> tmpUserList = new Vector<String>();

			for (String login : asUsers) {
				String sSuperiors = Tools.getSuprior(login, false);
				String[] asSuperiors = sSuperiors.split(";");

				for (String oneSuperior : asSuperiors) {

					if (!tmpUserList.contains(oneSuperior)) {
						if (sSuperiorsResult.length() != 0) {
							sSuperiorsResult = sSuperiorsResult.append(";");
						}
						sSuperiorsResult = sSuperiorsResult.append(oneSuperior);
						tmpUserList.add(oneSuperior);
					}
				}

			}
		} else {
			// Any other value is cast to CharSequence. A null or blank value skips the lookup and
			// only logs a warning, while a value that is not text throws ClassCastException.
			if (StringUtils.isNotBlank((CharSequence) user.getValue())) {
				String login = (String) user.getValue();
				String sSuperiors = Tools.getSuprior(login, false);
				String[] asSuperiors = sSuperiors.split(";");

				// This seen-list covers only this one login's result, removing any repeats within
				// it.
				Vector<String> tmpUserList = new Vector<String>();

				for (String oneSuperior : asSuperiors) {

					if (!tmpUserList.contains(oneSuperior)) {
						if (sSuperiorsResult.length() != 0) {
							sSuperiorsResult = sSuperiorsResult.append(";");
						}
						sSuperiorsResult = sSuperiorsResult.append(oneSuperior);
						tmpUserList.add(oneSuperior);
					}
				}

			} else {
				log.warn("User is empty. Can not get supperior for it:"
						+ user.getValue());

			}
		}

		// Reached on every path that does not throw; the value is an empty string when the input
		// was blank.
		superior.setValue(sSuperiorsResult.toString());
		log.debug("GetUserSupervisor ended.");
	}

}
