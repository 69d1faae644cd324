package com.valdador.pwfl.administration.systemparameter;

import com.valdador.pwfl.util.Store;

/** Stand-in of the PlusWorkflow host: reads system parameters. */
public class SystemParameterService {
	public SystemParameter getParameter(String name) {
		return Store.parameters.containsKey(name) ? new SystemParameter(Store.parameters.get(name)) : null;
	}
}
