package com.valdador.pwfl.search.sql;

import com.valdador.pwfl.database.DataSourceFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.type.Type;

/** Stand-in of the PlusWorkflow host: runs a native query on the host database; one map a row, each scalar as its Hibernate type's Java class. */
public class SQLFinder {
	private static final Pattern PARAMETER = Pattern.compile("(?<!:):(\\w+)");

	public List<Map<String, Object>> find(SQLBuilder builder) {
		List<Object> values = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		Matcher matcher = PARAMETER.matcher(builder.query);
		while (matcher.find()) {
			if (builder.parameters.containsKey(matcher.group(1))) {
				values.add(builder.parameters.get(matcher.group(1)));
				matcher.appendReplacement(sql, "?");
			}
		}
		matcher.appendTail(sql);
		List<Map<String, Object>> rows = new ArrayList<>();
		try (Connection con = DataSourceFactory.getDataSource().getConnection();
				PreparedStatement st = con.prepareStatement(sql.toString())) {
			for (int i = 0; i < values.size(); i++) {
				st.setObject(i + 1, values.get(i));
			}
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				Map<String, Object> row = new HashMap<>();
				for (Map.Entry<String, Type> scalar : builder.scalars.entrySet()) {
					String name = scalar.getKey();
					Class<?> cls = scalar.getValue().getReturnedClass();
					Object value = cls == Integer.class ? (Object) rs.getInt(name) : cls == Double.class ? (Object) rs.getDouble(name) : rs.getString(name);
					row.put(name, rs.wasNull() ? null : value);
				}
				rows.add(row);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return rows;
	}
}
