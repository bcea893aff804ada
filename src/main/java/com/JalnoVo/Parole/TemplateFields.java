package com.JalnoVo.Parole;

/**
 * The field rows of a template node: the record nodes directly under it, each carrying the key
 * of one field.
 */
class TemplateFields {
	private final Node2 template;

	TemplateFields(Node2 template) {
		this.template = template;
	}

	/**
	 * The row whose key matches key, null when the template has none.
	 */
	RecordProxy find(FlagEntry key) {
		for (Object child : template.getChildList()) {
			if (child instanceof RecordProxy && key.matchesLoose(((RecordProxy) child).getRecordOrDefault()))
				return (RecordProxy) child;
		}
		return null;
	}

	/**
	 * The node new rows go into, null when the template is no longer valid.
	 */
	Node2 getSection() {
		return template.isValid() ? template : null;
	}
}
