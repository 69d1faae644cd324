package com.valdador.pwfl.component;

import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in of the PlusWorkflow host: what the three definition builders share; records what it is told. */
public abstract class DefinitionBuilder<B extends DefinitionBuilder<B>> {
	private String id;
	private String name;
	private final List<Category> categories = new ArrayList<>();
	private final List<Parameter> parameters = new ArrayList<>();

	@SuppressWarnings("unchecked")
	private B self() {
		return (B) this;
	}

	public B id(String id) {
		this.id = id;
		return self();
	}

	public B name(String name) {
		this.name = name;
		return self();
	}

	public B description(String description) {
		return self();
	}

	public B icon(SilkIconPack icon) {
		return self();
	}

	public B category(Category... categories) {
		this.categories.addAll(Arrays.asList(categories));
		return self();
	}

	public Parameter parameter() {
		return new Parameter();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Category> getCategories() {
		return categories;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public class Parameter {
		private String id;
		private Types type;
		private boolean optional;

		public Parameter id(String id) {
			this.id = id;
			return this;
		}

		public Parameter name(String name) {
			return this;
		}

		public Parameter description(String description) {
			return this;
		}

		public Parameter type(Types type) {
			this.type = type;
			return this;
		}

		public Parameter optional() {
			optional = true;
			return this;
		}

		public B create() {
			parameters.add(this);
			return self();
		}

		@Override
		public String toString() {
			return id + ":" + type + (optional ? "?" : "");
		}
	}
}
