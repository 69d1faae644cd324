package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.util.Store;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the PlusWorkflow host: finds units by name. */
public class OrganizationalUnitFinder {
	public List<OrganizationalUnit> findByName(String name) {
		List<OrganizationalUnit> result = new ArrayList<>();
		for (OrganizationalUnit unit : Store.units) {
			if (unit.name.equals(name)) {
				result.add(unit);
			}
		}
		return result;
	}
}
