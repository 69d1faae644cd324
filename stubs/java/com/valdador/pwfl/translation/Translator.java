package com.valdador.pwfl.translation;

import java.util.Properties;

/** Stand-in of the PlusWorkflow host: the messages of a plug-in. */
public class Translator {
	private final Properties messages;

	Translator(Properties messages) {
		this.messages = messages;
	}

	public String getMessage(String key) {
		return messages.getProperty(key, key);
	}
}
