package com.valdador.pwfl.translation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/** Stand-in of the PlusWorkflow host: reads the plug-in's messages.properties (UTF-8) from the class path. */
public class Translators {
	public static Translator get(Class<?> cls) {
		Properties messages = new Properties();
		try (InputStream in = cls.getClassLoader().getResourceAsStream("messages.properties")) {
			if (in != null) {
				messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return new Translator(messages);
	}
}
