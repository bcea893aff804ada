/*
 * Keeps items filled with the nodes under a root snapshot that match the current filter,
 * optionally sorted, updating it in small chained steps run by the task runner. Setters only
 * record a pending snapshot, filter or order under the pending lock and request a run; startStep
 * adopts them and picks a path. A new filter or snapshot, or the stale flag, leads to a full pass:
 * scanStep prunes items that no longer match, then finishStep walks the navigator adding new
 * matches. Otherwise drainStep rechecks only the nodes queued by onItemChanged.
 */
package com.JalnoVo.Parole;

import android.util.Log;

import app.callback.Completion;
import app.jobs.Chainable;
import app.serial.ObjectList;
import app.serial.Session;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

// Keeps a filtered, optionally ordered list of the nodes below a root up
// to date; the work runs in small background steps.

public class SearchList extends PageTaskController {
	/**
	 * The pending fields hold values set from outside until startStep or applyPendingOrder adopts
	 * them under the pending lock.
	 */
	private Session.Ref<Node2> snapshot;
	private Session.Ref<Node2> pendingSnapshot;
	private ItemFilter filter;
	private ItemFilter pendingFilter;
	private Comparator<Node2> order;
	private Comparator<Node2> pendingOrder;
	private PageNavigator iterator;
	private Completion listener;
	private int index;
	private boolean stale = false;
	/**
	 * pending holds changed nodes awaiting a recheck and is also the lock guarding all pending
	 * state and stale.
	 */
	private ArrayList<Node2> pending;

	public SearchList(Node2 root) {
		super(root.getDocument(), new ObjectList<Node2>());
		snapshot = Session.makeRef(root);
		pending = new ArrayList<>();
	}

	// Applies a newly set order to the list; true if it did.
	private boolean applyPendingOrder() {
		synchronized (pending) {
			if (pendingOrder == order) return false;
			order = pendingOrder;
			if (order == null) return false;
		}
		// The reorder runs outside the lock; a newly cleared order returns false above and leaves
		// items as they are, so later inserts are appended.
		items.reorder(order);
		return true;
	}

	private void requestRefresh() {
		synchronized (pending) {
			// A full refresh already requested covers any queued nodes, so they are dropped.
			if (stale) return;
			stale = true;
			pending.clear();
		}
		taskRunner.requestRun();
	}

	public boolean matches(Node2 node) {
		ItemFilter lf = filter;
		// Passing true disables the locked-node shortcut in these filters; LockedFilter then
		// matches nothing.
		if (lf == null) return false;
		return lf.matches(node, true);
	}

	@Override
	protected Chainable createInitialTask() {
		return startStep;
	}

	final Chainable startStep = new Chainable() {
		@Override
		public Chainable next() {
			synchronized (pending) {
				boolean rescan = false;
				// A new snapshot empties items and marks them stale, so the pass below starts from
				// an empty list.
				if (pendingSnapshot != null) {
					snapshot = pendingSnapshot;
					pendingSnapshot = null;
					items.clear();
					stale = true;
				}
				if (filter != pendingFilter) rescan = true;
				if (stale) rescan = true;
				filter = pendingFilter;
				// stale is cleared under the lock, so a refresh requested while the pass runs sets
				// it again for the next run.
				stale = false;
				if (filter == null) {
					pending.clear();
					items.clear();
					return null;
				}
				// The locked filter skips scanning: items become just the owner's locked node, if
				// there is one.
				if (filter instanceof LockedFilter) {
					pending.clear();
					items.clear();
					Node2 richter = getOwner().getLockedNode();
					if (richter != null) items.add(richter);
					return null;
				}
				// Same filter and nothing stale: only queued changes are applied.
				if (!rescan)
					return drainStep;
				index = 0;
				iterator = new PageNavigator(Session.resolve(snapshot), false);
				return scanStep;
			}
		}
	};

	private final Chainable scanStep = new Chainable() {
		@Override
		public Chainable next() {
			// Each call checks one item: a match advances index, a miss removes the item so the
			// next one slides into the same index. Example: [A, B, C] with B failing keeps A,
			// removes B, then checks C at index 1.
			if (index >= items.size())
				return finishStep;
			Node2 node = items.get(index);
			if (filter.matches(node, false))
				++index;
			else
				items.remove(index);
			if (index >= items.size())
				return finishStep;
			return scanStep;
		}
	};

	private final Chainable finishStep = new Chainable() {
		// Advances the navigator; ends once it is exhausted.
		private Chainable continueOrEnd() {
			return (iterator.step(1)) ? finishStep : null;
		}

		@Override
		public Chainable next() {
			if (iterator == null)
				return null;
			// A reorder uses up this step, so the current node is tested on the next step.
			if (applyPendingOrder())
				return finishStep;
			Node2 current = iterator.current();
			// Nodes already listed are skipped, so a pass never adds duplicates.
			if (items.indexOf(current) >= 0)
				return continueOrEnd();
			try {
				// A filter exception is logged and the node skipped instead of ending the pass.
				if (!filter.matches(current, false))
					return continueOrEnd();
			} catch (Exception fault) {
				Log.i("abglSuche", "filter", fault);
				return continueOrEnd();
			}
			if (order == null)
				items.add(current);
			else
				items.addSorted(current, order);
			return continueOrEnd();
		}
	};

	@Override
	protected void onStart() {
		if (listener != null) listener.run();
		super.onStart();
	}

	@Override
	protected void onDetach() {
		// With iterator cleared, a running finishStep ends on its next call.
		super.onDetach();
		pending.clear();
		iterator = null;
	}

	@Override
	protected void onReset() {
		requestRefresh();
	}

	@Override
	void requestRelease() {
		restart();
	}

	@Override
	public void onItemChanged(Node2 node) {
		super.onItemChanged(node);
		// A null node triggers a full restart instead of a queued recheck.
		if (node == null) {
			requestRestart();
			return;
		}

		scheduleRelease();

		synchronized (pending) {
			if (stale)
				return;
			if (pending.contains(node))
				return;
			// Once queued nodes reach twice the list size, queueing gives way to a full rescan.
			// Example: with 3 items, the seventh distinct change finds 6/2 >= 3 and sets stale;
			// with an empty list any change does, since 0 >= 0.
			if (pending.size()/2 >= items.size()) {
				stale = true;
				pending.clear();
			} else
				pending.add(node);
		}
		taskRunner.requestRun();
	}

	public void setSnapshot(final Node2 root) {
		synchronized (pending) {
			if (root == null)
				return;
			// A root already pending is ignored; setting the current root again cancels a pending
			// switch.
			if (Session.refersTo(root, pendingSnapshot))
				return;
			if (Session.refersTo(root, snapshot))
				pendingSnapshot = null;
			else
				pendingSnapshot = Session.makeRef(root);
			restart();
		}
	}

	public void setListener(Completion listener) {
		this.listener = listener;
	}

	public void setQuery(String queryString, boolean useLockFlag, boolean sucheVolltext) {
		// A non-empty query gives a WordFilter with useLockFlag as matchAll and sucheVolltext as
		// checkGroups; an empty one with the flag shows only locked nodes; otherwise the filter is
		// cleared and the list empties.
		if (queryString != null && queryString.length() > 0) {
			setFilter(new WordFilter(queryString, useLockFlag, sucheVolltext, true));
		} else if (useLockFlag) {
			setFilter(new LockedFilter());
		} else {
			setFilter((ItemFilter)null);
		}
	}

	@Override
	public void requestRestart() {
		super.restart();
	}

	public void setFilter(ItemFilter filter) {
		synchronized (pending) {
			// startStep compares filters by identity, so any new instance, even an equal one,
			// forces a full rescan.
			pendingFilter = filter;
		}
		taskRunner.requestRun();
	}

	public void setOrder(Comparator<Node2> order) {
		synchronized (pending) {
			pendingOrder = order;
		}
		taskRunner.requestRun();
	}

	public static class WordFilter implements ItemFilter {
		private String[] words;
		private boolean matchAll;
		private Locale locale;
		private boolean checkParents;
		private boolean checkGroups;

		public WordFilter(String word, boolean matchAll, boolean checkGroups, boolean checkParents) {
			this.matchAll = matchAll;
			this.checkGroups = checkGroups;
			this.checkParents = checkParents;
			this.locale = Locale.getDefault();
			this.words = splitWords(word);
		}

		/**
		 * Lowercases with the locale captured at construction, splits on single spaces and drops
		 * empty pieces: "Foo  bar" yields [foo, bar].
		 */
		private String[] splitWords(String s) {
			if (StringUtils.isEmpty(s))
				return new String[0];
			String[] split = s
				.toLowerCase(locale)
				.split(" ");
			ArrayList<String> result = new ArrayList<>();
			for (String word : split) {
				if (word != null) {
					word = word.trim();
					if (!StringUtils.isEmpty(word))
						result.add(word);
				}
			}
			return result.toArray(new String[result.size()]);
		}

		public boolean isEmpty() {
			return words.length < 1;
		}

		/**
		 * Removes in place every word found as a substring of the lowercased s and reports whether
		 * none remain; unmatchedWords passes its own copy.
		 */
		private boolean removeMatched(String s, List<String> stillNeeded) {
			if (StringUtils.isEmpty(s))
				return false;
			s = s.toLowerCase(locale);
			for (int i=0; i<stillNeeded.size(); ) {
				if (s.contains(stillNeeded.get(i))) {
					stillNeeded.remove(i);
					continue;
				}
				++i;
			}
			return stillNeeded.size() < 1;
		}

		/**
		 * Works on a copy of in, removing words found in the title, in items whose key has bits
		 * 256, in ancestors when checkParents is set, and with checkGroups in linked content
		 * names; it returns as soon as none remain, and swallowed exceptions keep what was removed
		 * so far.
		 */
		private List<String> unmatchedWords(Node2 node, List<String> in, boolean checkGroups, boolean checkParents) {
			if (node == null)
				return in;
			List<String> result = new ArrayList<>(in);
			try {
				if (removeMatched(node.getTitle(), result))
					return result;
				PropertyList items = node.getItems();
				for (int i=0; i<items.size(); ++i) {
					PropertyList.PropertyEntry item = items.get(i);
					if (result.size() < 1)
						return result;
					FlagEntry carrier = item.getRawKey();
					if (carrier == null || !carrier.hasBits((short) 256))
						continue;
					if (removeMatched(item.getName(), result))
						return result;
				}
			} catch (Exception fault) {/**/}
			if (checkParents) try {
				// Ancestors are searched with groups off and parents on, so the recursion climbs
				// to a null parent, where it returns its input.
				result = unmatchedWords(node.getParent(), result, false, true);
			} catch (Exception fault) {/**/}
			if (result.size() < 1)
				return result;
			if (!checkGroups)
				return result;
			Node2.ChildList stack = node.getLinks();
			try {
				for (Node2.ChildLink c : stack) {
					MimeContent item = c.getContent();
					if (item == null)
						continue;
					if (removeMatched(item.getName(), result))
						return result;
					if (removeMatched(item.getDisplayName(), result))
						return result;
				}
			} catch (Exception fault) {/**/}
			return result;
		}

		@Override
		public boolean matches(Node2 node, boolean includeParents) {
			if (node == null)
				return false;
			if (node.getDocument() == null)
				return false;
			if (node.getParent() == null && !node.isRoot())
				return false;
			if (!includeParents && this.matchAll && node.isLocked())
				return true;
			if (isEmpty())
				return true;
			// All words are first tried on the node itself.
			List<String> stillNeeded = Arrays.asList(words);
			if (unmatchedWords(node, stillNeeded, checkGroups, false).size() < 1)
				return true;
			// With two or more words, ancestors may supply some. Example: [alpha, beta], node
			// title has beta, parent title has alpha: the first test leaves [alpha], the parent
			// pass leaves [beta], and the node supplies beta, so it matches.
			if (stillNeeded.size() < 2 || !checkParents)
				return false;
			Node2 parent = node.getParent();
			if (parent == null)
				return false;
			List<String> stillNeeded2 = unmatchedWords(parent, stillNeeded, false, true);
			// If the ancestors alone hold every word, the node does not match.
			if (stillNeeded2.size() < 1)
				return false;
			if (unmatchedWords(node, stillNeeded2, checkGroups, false).size() < 1)
				return true;
			return false;
		}
	}

	private class LockedFilter implements ItemFilter {
		@Override
		public boolean matches(Node2 node, boolean includeParents) {
			if (node == null)
				return false;
			if (includeParents)
				return false;
			if (node.getDocument() == null)
				return false;
			if (node.getParent() == null && !node.isRoot())
				return false;
			return node.isLocked();
		}
	}

	/**
	 * Matches when the whole lowercased query occurs in a flagged item name or the title, or, with
	 * searchParents set, in linked content names.
	 */
	public static class SubstringFilter implements ItemFilter {
		private String query;
		private boolean includeLocked;
		private Locale locale;
		private boolean searchParents;

		public SubstringFilter(String query, boolean includeLocked, boolean searchParent) {
			this.query = query.toLowerCase(Locale.getDefault());
			this.includeLocked = includeLocked;
			this.searchParents = searchParent;
			this.locale = Locale.getDefault();
		}

		protected boolean containsQuery(String text) {
			return (text != null)
				&& (text.toLowerCase(locale).contains(query));
		}

		@Override
		public boolean matches(Node2 node, boolean includeParents) {
			if (node == null)
				return false;
			if (node.getDocument() == null)
				return false;
			if (node.getParent() == null && !node.isRoot())
				return false;
			if (!includeParents && this.includeLocked && node.isLocked())
				return true;
			PropertyList items = node.getItems();
			if (items == null)
				return false;
			try {
				for (int i=0; i<items.size(); ++i) {
					PropertyList.PropertyEntry item = items.get(i);
					FlagEntry flags = item.getRawKey();
					if (flags != null && flags.hasBits((short) 256)) {
						if (containsQuery(item.getName()))
							return true;
					}
				}
				if (containsQuery(node.getTitle()))
					return true;
			} catch (Exception fault) {/**/}
			if (!searchParents)
				return false;
			Node2.ChildList stack = node.getLinks();
			try {
				for (Node2.ChildLink c : stack) {
					MimeContent item = c.getContent();
					if (item == null)
						continue;
					if (containsQuery(item.getName()))
						return true;
					if (containsQuery(item.getDisplayName()))
						return true;
				}
			} catch (Exception fault) {/**/}
			return false;
		}
	}

	private final Chainable drainStep = new Chainable() {
		@Override
		public Chainable next() {
			if (applyPendingOrder())
				return drainStep;
			Node2 node;
			synchronized (pending) {
				if (pending.size() < 1)
					return null;
				// One queued node per step, taken from the front under the lock; the filter test
				// and list edits run outside it.
				node = pending.remove(0);
			}
			if (filter.matches(node, false)) {
				if (!items.contains(node)) {
					if (order == null) items.add(node);
					else items.addSorted(node, order);
				}
			} else {
				items.remove(node);
			}
			synchronized (pending) {
				// Continues while nodes remain queued, including ones queued during this step.
				return (pending.size() > 0) ? drainStep : null;
			}
		}
	};
}
