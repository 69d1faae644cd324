package com.valdador.pwfl.workflow.form.action;

import com.valdador.pwfl.component.DefinitionBuilder;

/** Stand-in of the PlusWorkflow host: a form action's definition. */
public class ActionDefinitionBuilder extends DefinitionBuilder<ActionDefinitionBuilder> {
	public ActionDefinitionBuilder destination(ActionDestination... destinations) {
		return this;
	}
}
