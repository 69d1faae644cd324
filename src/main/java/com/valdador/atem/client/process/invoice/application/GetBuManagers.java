/*
 * Workflow application that turns the bu_cost entries into a semicolon-separated list of approver
 * logins written into bu_manager. For each entry it finds a manager through Tools, and replaces
 * that manager with their substitutes when the substitution service returns any. Logins on the
 * exception list or already added are dropped. When nothing is collected, emptytask_user is
 * written instead.
 */
package com.valdador.atem.client.process.invoice.application;

import com.valdador.atem.client.Categories;
import com.valdador.atem.client.utils.Tools;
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

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@Application
public class GetBuManagers {
	
	private static Logger log = Logger.getLogger(GetBuManagers.class);
	
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// The last two parameters are optional. bu_cost, employee and bu_manager are variables,
		// read or written through getValue and setValue.
		builder.
			id("get-bu-managers").
			name("application.get-bu-managers.name").
			description("application.get-bu-managers.desc").
			icon(SilkIconPack.USER_GO).
			category(Categories.CLIENT).
			parameter().
				id("bu_cost").
				name("application.get-bu-managers.bu_cost.name").
				description("application.get-bu-managers.bu_cost.desc").
				type(Types.VARIABLE).
				create().
			parameter().
				id("employee").
				name("application.get-bu-managers.employee.name").
				description("application.get-bu-managers.employee.desc").
				type(Types.VARIABLE).
				create().
			parameter().
				id("bu_manager").
				name("application.get-bu-managers.bu_manager.name").
				description("application.get-bu-managers.bu_manager.desc").
				type(Types.VARIABLE).
				create().
			parameter().
				id("exception_delegation_users").
				name("application.get-bu-managers.exception-delegation-users.name").
				description("application.get-bu-managers.exception-delegation-users.desc").
				type(Types.STRING_ARRAY).
				optional().
				create().
			parameter().
				id("emptytask_user").
				name("application.get-bu-managers.emptytask_user.name").
				description("application.get-bu-managers.emptytask_user.desc").
				type(Types.STRING).
				optional().
				create();
	}
	
	public static void execute(ActivityContextMap activityContextMap, 
			@Param Variable bu_cost,
			@Param Variable employee,
			@Param Variable bu_manager,
			@Param String[] exception_delegation_users,
			@Param String emptytask_user
		) {
		log.debug("GetBuManagers ivnoked");
		StringBuilder sBuManager= new StringBuilder();

		// Both variables must hold String[] values, or the casts throw ClassCastException.
		// employee is read at the same index as bu_cost.
		String[] asKosztList = (String[]) bu_cost.getValue();
		String[] asPMPracList = (String[]) employee.getValue();
		// hmBums serves only as a set of logins already appended, keeping the output free of
		// duplicates in first-seen order.
		HashMap<String, String> hmBums = new HashMap<String, String>();
		Vector<String> vExceptionUsers = new Vector<String>();
		
		for(String exception_delegation_user: exception_delegation_users) {
			vExceptionUsers.add(exception_delegation_user);
		}

		for(int i=0; i<asKosztList.length; i++){
			
			// The BU code is the first space-separated token, so "1001 Finance" gives "1001". An
			// entry starting with a space gives an empty code.
			String sBU =  asKosztList[i].split("[ ]")[0];
			String sSzefBu = "";
						
			// Code 1001 takes the superior of the employee at the same index. It falls back to the
			// "dyrektor operacyjny" lookup when the employee array is shorter. Every other code
			// uses the "BU manager" lookup.
			if (sBU.compareToIgnoreCase("1001")==0) {
				if (asPMPracList.length>i){
					sSzefBu = Tools.getSuprior(asPMPracList[i], true);
				} else {
					sSzefBu = Tools.getUsers(sBU, "dyrektor operacyjny");
				}
			} else {
				sSzefBu = Tools.getUsers(sBU, "BU manager");
			}
			
			if(StringUtils.isNotBlank(sSzefBu)){
				// When substitutes exist they are added instead of the manager, who is then not
				// added at all. Example: manager m1 has substitutes s1 and s2, with s2 excluded,
				// and manager m2 has none; the result is "s1;m2".
				List<User> lDelegatedUsers = ServiceFactory.getSubstitutionService().getSubstituteUsers(sSzefBu);
				
				if(lDelegatedUsers.size()>0){
				    for(int j=0; j<lDelegatedUsers.size(); j++) {
				    	String sDelegatedUserId = lDelegatedUsers.get(j).getUserName();
				    	if(!vExceptionUsers.contains(sDelegatedUserId)){
					    	if(!hmBums.containsKey(sDelegatedUserId)){
					    		if (sBuManager.length()!=0){
									sBuManager = sBuManager.append(";");
								}
								sBuManager = sBuManager.append(sDelegatedUserId);
								hmBums.put(sDelegatedUserId , "TRUE");
					    	}
				    	}
				    }
				}else{
					if(!hmBums.containsKey(sSzefBu) && !vExceptionUsers.contains(sSzefBu)){
			    		if (sBuManager.length()!=0){
							sBuManager = sBuManager.append(";");
						}
						sBuManager = sBuManager.append(sSzefBu);
						hmBums.put(sSzefBu , "TRUE");
			    	}
				}				
			}
		}
		
		// Also taken when every entry yields a blank manager or only excluded logins.
		if(StringUtils.isEmpty(sBuManager)){
			bu_manager.setValue(emptytask_user);
		}else{
			bu_manager.setValue(sBuManager.toString());
		}
		
		log.debug("GetBuManagers ended");
	}

}
