/*
 * copyTree rebuilds a node against the model found through its parent's template ref and that
 * model's target: a Knoten is cloned in place, a ReferenceNode is retargeted, and any other kind
 * yields null. deleteTree runs copyTree on each child of a node and recurses into each result. The
 * constructor only checks the document for null, and each change marks the node's document
 * modified.
 */
package com.JalnoVo.Parole;

import app.serial.Session;

import java.util.ArrayList;

// Converts nodes to the kind and layout given by their parent's template.

public class TreeEditor {

	public TreeEditor(Document doc) {
		if (doc == null) throw new NullPointerException();
	}

	public Node2 copyTree(Node2 template) {
		if (template == null || !template.isValid()) return null;
		Node2 parent = template.getParent();
		if (parent == null || !parent.isValid()) return null;
		Node2 model = Session.resolve(parent.getTemplateRef());
		if (model == null) return null;
		Node2 target = Session.resolve(model.getTargetRef());
		if (target == null) return null;
		Session.Ref<Node2> owner = template.getOwnerRef();
		// The template's owner is kept unless it is null, or the model owner's parent differs from
		// the template owner's parent; then the model's owner is used.
		if (Session.isNullRef(owner)) {
			owner = model.getOwnerRef();
		} else {
			Node2 oo = Session.resolve(model.getOwnerRef());
			if (oo != null) oo = oo.getParent();
			Node2 to1 = Session.resolve(owner);
			Node2 to2 = (to1 != null) ? to1.getParent() : null;
			if (oo != null && oo != to2) {  // the owner lies elsewhere than the template's owner
				owner = model.getOwnerRef();
			}
		}
		if (template instanceof Knoten) {
			// Only a plain Knoten, not a subclass, has its children moved and the original
			// deleted; otherwise the clone is left beside it.
			boolean exact = template.getClass() == Knoten.class;
			int idx = 0;
			Node2 clone = parent.createNode(); if (clone == null) return null;
			clone.moveTo(parent, template.getIndex());
			clone.copyFrom(template);
			clone.refresh();
			if (!Session.isNullRef(owner)) {
				clone.setOwnerRef(owner);
				template.setMode(3);
			}
			if (exact) {
				// Children move to the clone before the template is deleted.
				if (template.getChildren().size() > 0) {
					// A copy is iterated because moveTo changes the template's child list; idx
					// keeps the children in their original order in the clone.
					for (Node2 child: new ArrayList<>(template.getChildren())) {
						if (child == null) continue;
						child.moveTo(clone, idx);
						++idx;
					}
				}
				template.delete();
			}
			template = clone;
		} else if (template instanceof ReferenceNode) {
			applyTemplate((ReferenceNode)template, target);
			template.setTemplateRef(model.getTemplateRef());
			if (!Session.isNullRef(owner)) {
				template.setOwnerRef(owner);
				if (template.getMode() == 0) template.setMode(3);
			}
		} else return null;
		if (template != null) template.getDocument().markModified();
		return template;
	}

	public boolean deleteTree(Node2 node) {
		if (node == null || !node.isValid()) return false;
		Node2 top = Session.resolve(node.getTemplateRef());
		if (top == null) return false;
		ArrayList<Node2> mm = new ArrayList<>(node.getChildren());
		if (mm.size() < 1) return true;
		for (Node2 rel: mm) {
			Node2 f = copyTree(rel);
			if (f == null) continue;
			deleteTree(f);
		}
		node.getDocument().markModified();
		return true;
	}

	/**
	 * Returns early when the node already targets target; otherwise a missing field for the first
	 * item's key gets a ViewCache row before the node is retargeted and its items flushed.
	 */
	private void applyTemplate(ReferenceNode node, Node2 target) {
		if (node == null || target == null) return;
		if (Session.refersTo(target, node.getTargetRef())) return;
		PropertyList.PropertyEntry first = node.getItems().getFirst();
		FlagEntry flags;
		if (first == null) flags = null;
		else flags = first.getRawKey();
		if (flags != null) {
			TemplateFields fields = new TemplateFields(target);
			RecordProxy def = fields.find(flags);
			Node2 section = fields.getSection();
			if (def == null && section != null) {
				// the target lacks this field: add a row for it at the end
				new ViewCache(section, SeatPosition.Hinten, first.getRawKey());
			}
		}
		node.setTarget(target);
		node.getItems().flush();
	}
}
