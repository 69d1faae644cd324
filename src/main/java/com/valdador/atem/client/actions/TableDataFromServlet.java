/*
 * Registers a form action under the client category whose behaviour comes from the attached
 * script. The definition declares where the action may be placed and five parameters, all of them
 * required because none is marked optional.
 */
package com.valdador.atem.client.actions;

import com.valdador.atem.client.Categories;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.form.action.ActionDefinitionBuilder;
import com.valdador.pwfl.workflow.form.action.ActionDestination;
import com.valdador.pwfl.workflow.form.action.annotation.Actions;
import com.valdador.pwfl.workflow.form.action.annotation.ActionsScript;

@Actions
@ActionsScript("actions/tabledatafromservlet.js")
public class TableDataFromServlet {

	@Define
	public void action(ActionDefinitionBuilder action) {
		action.id("tabledata-from-servlet")
		.name("tabledatafromservlet.name")
		.description("tabledatafromservlet.description")
		.icon(SilkIconPack.TABLE_EDIT)
		.category(Categories.CLIENT)
		.destination(ActionDestination.form(),
				ActionDestination.button(false))
		.parameter()
			.id("path")
			.name("action.data-from-servlet.path.name")
			.description("action.data-from-servlet.path.description")
			.type(Types.STRING)
			.create()	
		.parameter()
			.id("i_variables")
			.name("action.data-from-servlet.in_variables.name")
			.description("action.data-from-servlet.in_variables.description")
			.type(Types.STRING_ARRAY)
			.create()	
		.parameter()
			.id("o_variables")
			.name("action.data-from-servlet.out_variables.name")
			.description("action.data-from-servlet.out_variables.description")
			.type(Types.VARIABLE_ARRAY)
			.create()
		.parameter()
			.id("db_variables")
			.name("action.tabledata-from-servlet.db_variables.name")
			.description("action.tabledata-from-servlet.db_variables.description")
			.type(Types.STRING_ARRAY)
			.create()
		.parameter()
			.id("tablename")
			.name("action.tabledata-from-servlet.tablename.name")
			.description("action.tabledata-from-servlet.tablename.description")
			.type(Types.STRING)
			.create();
	}
}
