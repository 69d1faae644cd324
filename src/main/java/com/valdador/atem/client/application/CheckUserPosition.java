/*
 * Provides a workflow application that checks whether a user, looked up by login, holds a position
 * with a given name, and writes "TAK" or "NIE" into an output variable. The platform calls
 * definition to register the id, keys and three parameters, then calls the static execute with
 * those parameters bound by name.
 */
package com.valdador.atem.client.application;

import com.valdador.atem.client.Categories;
import com.valdador.pwfl.administration.structure.Position;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.activity.ActivityContextMap;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import org.apache.log4j.Logger;

@Application
public class CheckUserPosition {
	private static Logger log = Logger.getLogger(CheckUserPosition.class);

	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		builder
			.id("atem-check-user-position")
			.name("application.atem-check-user-position.name")
			.description("application.atem-check-user-position.desc")
			.icon(SilkIconPack.USER_GO)
			.category(Categories.CLIENT)
			.parameter()
				.id("login")
				.name("application.atem-check-user-position.login.name")
				.description("application.atem-check-user-position.login.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("positionname")
				.name("application.atem-check-user-position.positionname.name")
				.description("application.atem-check-user-position.positionname.desc")
				.type(Types.STRING)
				.create()
			.parameter()
				.id("out_variable")
				.name("application.atem-check-user-position.out_variable.name")
				.description("application.atem-check-user-position.out_variable.desc")
				.type(Types.VARIABLE)
				.create();
	}

	/**
	 * Loads the user together with its positions field and scans every position. The match is
	 * exact and case-sensitive, because compareTo returns zero only for equal strings.
	 */
	public static void execute(ActivityContextMap activityContextMap, @Param String login, @Param String positionname, @Param Variable out_variable) {
		log.debug("CheckUserPosition ivnoked");
		boolean bFound = false;
		User user = ServiceFactory.getUserService().getUser(login,  new String[]{"positions"});
		// The loop does not stop at a match, so the result depends only on whether any position
		// name equals positionname. A user with no positions leaves bFound false, which gives
		// "NIE".
		for(Position position:user.getPositions()) {
			if(position.getName().compareTo(positionname)==0) {
				bFound = true;
			}
		}		
		if(bFound)
			out_variable.setValue("TAK");
		else
			out_variable.setValue("NIE");
	}
}
