package com.plusmpm.util.json.extjs.gson;

import com.google.gson.Gson;
import com.plusmpm.util.json.extjs.objects.JsonStore;

/** Stand-in of the PlusWorkflow host: an ExtJS store as JSON. */
public class GsonCustomUtils {
	public String getJsonForExtJsonStore(JsonStore store) {
		return new Gson().toJson(store);
	}
}
