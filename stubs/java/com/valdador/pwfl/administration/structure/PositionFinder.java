package com.valdador.pwfl.administration.structure;

import com.valdador.pwfl.util.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in of the PlusWorkflow host: finds the positions of a user. */
public class PositionFinder {
	public List<Position> findByUserName(String userName, String... with) {
		if (!Store.users.containsKey(userName)) {
			return Collections.emptyList();
		}
		return new ArrayList<>(Store.users.get(userName).getPositions());
	}
}
