package com.valdador.pwfl.util;

import com.plusmpm.CUF.database.externalDBConf.ExternalDBConf;
import com.valdador.pwfl.administration.structure.OrganizationalUnit;
import com.valdador.pwfl.administration.structure.Role;
import com.valdador.pwfl.administration.user.User;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.Process;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in of the PlusWorkflow host: the one in-memory store that its services and finders read and write, filled by the host's part and the tests. */
public class Store {
	public static final Map<String, User> users = new LinkedHashMap<>();
	public static final List<OrganizationalUnit> units = new ArrayList<>();
	public static final List<Role> roles = new ArrayList<>();
	/** user name: the user names of his substitutes */
	public static final Map<String, List<String>> substitutions = new HashMap<>();
	public static final Map<String, Process> processes = new HashMap<>();
	public static final List<DocumentClass> documentClasses = new ArrayList<>();
	public static final List<WfDocument> documents = new ArrayList<>();
	public static final List<Comment> comments = new ArrayList<>();
	public static final Map<String, String> parameters = new HashMap<>();
	/** com.plusmpm: external database connections and queries by name */
	public static final Map<String, ExternalDBConf> externalDBConfs = new HashMap<>();
	public static final Map<String, String> queries = new HashMap<>();

	public static void add(User... added) {
		for (User user : added) {
			users.put(user.getUserName(), user);
		}
	}

	public static void clear() {
		for (Map<?, ?> map : new Map<?, ?>[] { users, substitutions, processes, parameters, externalDBConfs, queries }) {
			map.clear();
		}
		for (List<?> list : new List<?>[] { units, roles, documentClasses, documents, comments }) {
			list.clear();
		}
	}
}
