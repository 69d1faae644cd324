package com.valdador.pwfl.database;

import javax.sql.DataSource;

import org.postgresql.ds.PGSimpleDataSource;

/** Stand-in of the PlusWorkflow host: the host database, a PostgreSQL DataSource set by PWFL_DB_URL, PWFL_DB_USER and PWFL_DB_PASSWORD. */
public class DataSourceFactory {
	public static DataSource getDataSource() {
		PGSimpleDataSource dataSource = new PGSimpleDataSource();
		dataSource.setURL(setting("PWFL_DB_URL", "jdbc:postgresql://localhost:5432/pwfl"));
		dataSource.setUser(setting("PWFL_DB_USER", "postgres"));
		dataSource.setPassword(setting("PWFL_DB_PASSWORD", "postgres"));
		return dataSource;
	}

	public static String setting(String name, String defaultValue) {
		String value = System.getenv(name);
		return value == null || value.isEmpty() ? defaultValue : value;
	}
}
