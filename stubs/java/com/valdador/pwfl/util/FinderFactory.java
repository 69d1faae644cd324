package com.valdador.pwfl.util;

import com.valdador.pwfl.administration.structure.OrganizationalUnitFinder;
import com.valdador.pwfl.administration.structure.PositionFinder;
import com.valdador.pwfl.administration.structure.RoleFinder;
import com.valdador.pwfl.administration.structure.UserFinder;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.search.sql.SQLFinder;

/** Stand-in of the PlusWorkflow host: hands out the finders working on the Store and on the host database. */
public class FinderFactory {
	public static UserFinder getUserFinder() {
		return new UserFinder();
	}

	public static PositionFinder getPositionFinder() {
		return new PositionFinder();
	}

	public static RoleFinder getRoleFinder() {
		return new RoleFinder();
	}

	public static OrganizationalUnitFinder getOrganizationalUnitFinder() {
		return new OrganizationalUnitFinder();
	}

	public static DocumentFinder getDocumentFinder() {
		return new DocumentFinder();
	}

	public static SQLFinder getSQLFinder() {
		return new SQLFinder();
	}
}
