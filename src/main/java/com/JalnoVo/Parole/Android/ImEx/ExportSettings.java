package com.JalnoVo.Parole.Android.ImEx;

import com.JalnoVo.Android.Tools.PreferenceSet;

public class ExportSettings extends PreferenceSet {
	/**
	 * One process-wide instance is shared by all transfer screens, so its values carry over
	 * between them.
	 */
	public final static ExportSettings INSTANCE = new ExportSettings();
	// Allgemein
	public final BoolOption showOptions = new BoolOption("exportShowOptions", true, false);
	/**
	 * The null default means no folder has been chosen yet; ActivityTransfer then fills in the
	 * export folder.
	 */
	public final TextOption exportPath = new TextOption("exportPath", true, null);
	public final BoolOption asciiEncoding = new BoolOption("exportEncodingAscii", true, false);
	// CSV
	public final BoolOption csvLabelLine = new BoolOption("exportCSVlabelLine", true, true);
	public final BoolOption csvEmptyColumns = new BoolOption("exportCSVemptyColumns", true, false);
	public final BoolOption csvTabDelimiter = new BoolOption("exportCSVdelimiterTab", true, true);
	public final TextOption csvDelimiterChar = new TextOption("exportCSVdelimiterChar", true, ";");
	public final BoolOption csvUnixEol = new BoolOption("exportCSVeolUnix", true, true);
	/**
	 * These are stored as plain integers; their meaning is fixed by the code that reads them, and
	 * changing keys loses saved values.
	 */
	public final IntOption csvEscape = new IntOption("exportCSVescape", true, 0);
	// XML
	public final BoolOption xmlFlat = new BoolOption("exportXmlFlat", true, false);
	public final BoolOption xmlDetails = new BoolOption("exportXmlDetails", true, true);
	public final BoolOption xmlRelated = new BoolOption("exportXmlRelated", true, false);
	public final IntOption xmlAttachments = new IntOption("exportXmlAttachments", true, 1);
	// Binaer
	public final BoolOption binSubs = new BoolOption("exportBinSubs", true, true);
	public final BoolOption binTop = new BoolOption("exportBinTop", true, true);
	/**
	 * Import and export keep separate algorithm choices under their own keys. Both start with the
	 * copier that makes entries as the tree screen does (2, ActivityTransfer.createTransferTask):
	 * the ones that take the target's child template (0, and the default) make folders under a
	 * safe's entries, and a folder holds no fields.
	 */
	public final IntOption importBinAlgorithm = new IntOption("importBinAlgorithmus", true, 2);
	public final IntOption exportBinAlgorithm = new IntOption("exportBinAlgorithmus", true, 2);

}
