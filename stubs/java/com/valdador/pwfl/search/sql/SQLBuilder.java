package com.valdador.pwfl.search.sql;

import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.type.Type;

/** Stand-in of the PlusWorkflow host: a native query with its scalars and named parameters. */
public class SQLBuilder {
	final String query;
	final Map<String, Type> scalars = new LinkedHashMap<>();
	final Map<String, Object> parameters = new LinkedHashMap<>();

	public SQLBuilder(String query) {
		this.query = query;
	}

	public void addScalar(String name, Type type) {
		scalars.put(name, type);
	}

	public void setScalars(Map<String, Type> scalars) {
		this.scalars.putAll(scalars);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}
}
