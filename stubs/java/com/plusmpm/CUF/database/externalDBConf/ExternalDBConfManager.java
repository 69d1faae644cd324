package com.plusmpm.CUF.database.externalDBConf;

import com.valdador.pwfl.util.Store;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the PlusWorkflow host: the external database connections that were registered in the Store. */
public class ExternalDBConfManager {
	public static List<ExternalDBConf> getExternalDBConfForName(String name) {
		List<ExternalDBConf> result = new ArrayList<>();
		if (Store.externalDBConfs.containsKey(name)) {
			result.add(Store.externalDBConfs.get(name));
		}
		return result;
	}
}
