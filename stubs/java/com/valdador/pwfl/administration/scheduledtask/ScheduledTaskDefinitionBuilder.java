package com.valdador.pwfl.administration.scheduledtask;

import com.valdador.pwfl.component.DefinitionBuilder;

/** Stand-in of the PlusWorkflow host: a scheduled task's definition. */
public class ScheduledTaskDefinitionBuilder extends DefinitionBuilder<ScheduledTaskDefinitionBuilder> {
	public ScheduledTaskDefinitionBuilder cancelable() {
		return this;
	}
}
