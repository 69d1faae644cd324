package com.valdador.pwfl.archive;

/** Stand-in of the PlusWorkflow host: an index value of a document. */
public class IndexInfo {
	final Long indexId;
	private final String name;
	Object value;

	public IndexInfo(Long indexId, String name, Object value) {
		this.indexId = indexId;
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
