package com.plusmpm.CUF.database.externalDBConf;

/** Stand-in of the PlusWorkflow host: an external database connection. */
public class ExternalDBConf {
	private final String url;
	private final String driver;
	private final String login;
	private final String password;

	public ExternalDBConf(String url, String driver, String login, String password) {
		this.url = url;
		this.driver = driver;
		this.login = login;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getDriver() {
		return driver;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}
}
