package com.JalnoVo.Parole;

import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.StoreTag;
import app.serial.TypedList;

/**
 * A mail template or section (also named Item by its callers): its connectors and the section it
 * belongs to.
 */
public class ArticleData extends Knoten {
	TypedList<Connector> connections;
	Session.Ref<ArticleData.SectionItem> section;
	TypedList<Connector> types;

	protected ArticleData(StoreTag tag) {
		super(tag);
	}

	/**
	 * The articles of a section (key 137).
	 */
	public static class SectionItem extends Persistent {
		PersistentList<ArticleData> articles;

		protected SectionItem(StoreTag tag) {
			super(tag);
		}
	}
}
