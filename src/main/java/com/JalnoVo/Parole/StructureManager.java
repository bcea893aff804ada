package com.JalnoVo.Parole;

/**
 * The structure builder of a safe under the name the screens use: Strings builds the tree, the
 * system nodes of the roles (fetchNode makes a missing one) and imports the UserDataTemplate.
 */
public class StructureManager extends Strings {
	public StructureManager(Document document) {
		super(document);
	}
}
