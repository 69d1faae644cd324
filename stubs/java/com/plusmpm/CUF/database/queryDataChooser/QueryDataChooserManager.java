package com.plusmpm.CUF.database.queryDataChooser;

import com.valdador.pwfl.util.Store;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the PlusWorkflow host: the queries that were registered in the Store. */
public class QueryDataChooserManager {
	public static List<QueryDataChooser> getQueryDataChooserForName(String name) {
		List<QueryDataChooser> result = new ArrayList<>();
		if (Store.queries.containsKey(name)) {
			result.add(new QueryDataChooser(Store.queries.get(name)));
		}
		return result;
	}
}
