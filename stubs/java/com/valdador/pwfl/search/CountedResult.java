package com.valdador.pwfl.search;

import java.util.List;

/** Stand-in of the PlusWorkflow host: a page of found items and the count of all. */
public class CountedResult<T> {
	private final long total;
	private final List<T> data;

	public CountedResult(long total, List<T> data) {
		this.total = total;
		this.data = data;
	}

	public long getTotal() {
		return total;
	}

	public List<T> getData() {
		return data;
	}
}
