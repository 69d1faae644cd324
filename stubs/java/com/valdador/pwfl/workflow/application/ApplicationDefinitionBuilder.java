package com.valdador.pwfl.workflow.application;

import com.valdador.pwfl.component.DefinitionBuilder;

/** Stand-in of the PlusWorkflow host: an application's definition. */
public class ApplicationDefinitionBuilder extends DefinitionBuilder<ApplicationDefinitionBuilder> {
}
