/*
 * Builds the list shown for a start node as a chain of steps: clearStep resets state, collectStep
 * gathers the start node's children, and sortStep orders them by its comparator. walkStep then
 * puts the path down to the start node in front and, in descending mode, the document root at the
 * end, before handing the list to the ListDiffer. Changing start, end or descending restarts the
 * chain. CardList turns drags into real node moves, using offset to map list positions to child
 * positions.
 */
package com.JalnoVo.Parole;

import app.jobs.Chainable;
import app.list.AbstractObjectList;
import app.list.ListDiffer;
import app.serial.ObjectList;
import app.serial.Session;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CardCodec extends PageTaskController
	{
	private static class CardList extends ObjectList<Node2>
		{
		public CardCodec owner;
		@Override
		public boolean canMove(int dragIndex, int dropIndex, boolean content)
			{
			if(!isVisible(dropIndex)) return false;
			if(!isVisible(dragIndex)) return false;
			return true;
			}

		@Override
		public void onMove(int dragIndex, int dropIndex, boolean content)
			{
			if(!isVisible(dropIndex)) return;
			if(!isVisible(dragIndex)) return;

			// List positions include the offset path nodes in front, so subtracting offset gives
			// child positions; with offset 3, dragging entry 5 means child 2.
			int toIndex		= dropIndex - owner.offset;
			int fromIndex	= dragIndex - owner.offset;

			Node2                   node		= Session.<Node2>get(owner.startMarker);
			AbstractObjectList<Node2>   children	= node == null ? null : node.getChildren();
			if(children == null) return;

			// bring the children into the current sort order and make it the index order
			if(node.getSortOrder() != SortOrder.Index)
				{
				Comparator<Node2> sort	= node.getComparator();
				children.sort(sort);
				node.setSortOrder(SortOrder.Index);
				}

			Node2 toNode;

			// Positions past the children hold the root node that descending mode appends, so the
			// moved node is the document root, and it may land after the last child.
			if (fromIndex >= children.size())
				{
				Document document	= DocumentRoot.getDocument(node);
				if(document == null) return;

				toNode = document.getRootNode();
				if(toNode == null) return;
				if(node.isAncestorOf(toNode)) return;
				toIndex = Math.min(children.size(), Math.max(0, toIndex));
				}
			else
				{
				// Among the children the target is clamped to the last existing index; for
				// example, 4 children and toIndex 6 give 3, and a move onto the same position does
				// nothing.
				toIndex = Math.min(children.size() - 1, Math.max(0, toIndex));
				if(fromIndex == toIndex || fromIndex < 0) return;
				toNode = children.get(fromIndex);
				}

			if(toNode != null) toNode.moveTo(node, toIndex);
			return;
			}

		@Override
		public boolean isVisible(int index)
			{
			// Path nodes before offset stay fixed; only the children and any appended root can be
			// dragged or dropped, and nothing can be once close has cleared startMarker.
			return owner.startMarker != null && index >= owner.offset;
			}
		}

	private					ListDiffer<Node2>		cursors				= new ListDiffer<Node2>();

	private boolean				descending		= false;			// also adds the document's root node
	private boolean				sorted;								// children were sorted
	private boolean				finished;
	private int					offset;								// number of path nodes before the children
	private ArrayList<Node2>	nodes;								// path nodes followed by the children
	private Session.Ref<Node2>		startMarker;						// start here
	private Session.Ref<Node2>		endMarker;							// crawl to here

	public CardCodec(Node2 start, Node2 end)
		{
		super(start.getDocument(), new CardList());
		((CardList)items).owner = this;
		nodes			= new ArrayList<Node2>();
		startMarker		= Session.refOf(start);
		endMarker		= Session.refOf(end);
		}

	private void addPendingItem()
		{
		Document doc				= DocumentRoot.documentFromRef(this.startMarker);
		if(doc == null) return;

		Node2 pending	= doc.getRootNode();
		// Skips the root if the upward walk already put it on the path, so it is never listed
		// twice.
		if(pending != null && !nodes.contains(pending)) nodes.add(pending);
		return;
		}

	private Chainable buildCursor()
		{
		return cursors.start(this.items, nodes, null);
		}

	public Node2 getStart()
		{
		return Session.get(this.startMarker);
		}

	public Node2 getEnd()
		{
		return Session.get(this.endMarker);
		}

	@Override
	public void close()
		{
		super.close();
		startMarker			= null;
		endMarker			= null;
		}

	public void setEnd(Node2 marker)
		{
		if(Session.refEquals(marker, this.endMarker)) return;
		this.endMarker		= Session.refOf(marker);
		restart();
		return;
		}

	@Override
	protected void onDetach()
		{
		super.onDetach();
		nodes.clear();
		}

	public void setDescending(boolean toggle)
		{
		if(this.descending == toggle) return;
		this.descending = toggle;
		restart();
		return;
		}

	public void setStart(Node2 marker)
		{
		if(Session.refEquals(marker, this.startMarker)) return;
		this.startMarker		= Session.refOf(marker);
		restart();
		return;
		}

	@Override
	protected Chainable createInitialTask()
		{
		return clearStep;
		}

	final Chainable clearStep		= new Chainable()
		{
		@Override
		public Chainable next()
			{
			// close leaves startMarker null, which ends the chain here with nothing rebuilt.
			if(startMarker == null) return null;
			nodes.clear();
			sorted			= false;
			offset			= 0;
			finished		= false;
			return collectStep;
			}
		};

	private final Chainable collectStep		= new Chainable()
		{
		@Override
		public Chainable next()
			{
			Node2  node	= Session.<Node2>get(startMarker);
			if(node != null) nodes.addAll(node.getChildren());
			return sortStep;
			}
		};

	private final Chainable sortStep		= new Chainable()
		{
		@Override
		public Chainable next()
			{
			Node2 node	= Session.<Node2>get(startMarker);
			// Only the children are sorted, because walkStep adds the path nodes afterwards, so
			// the path keeps its top-down order.
			Comparator sort		= node == null ? null : node.getComparator();
			if(sort != null)
				{
				sorted			= true;
				Collections.sort(nodes, sort);
				}
			return walkStep;
			}
		};

	private final Chainable walkStep		= new Chainable()
		{
		@Override
		public Chainable next()
			{
			// put the start node and its parents in front, up to the end marker
			for(Node2 node = Session.<Node2>get(startMarker); node != null; node = node.getParent())
				{
				// Inserting each ancestor at position 0 keeps the path top-down: start C under B
				// under end marker A gives [A, B, C, children] with offset 3; the end marker
				// itself is included.
				nodes.add(0, node);
				offset++;
				if(Session.<Node2>refEquals(node, endMarker)) break;
				}

			// in descending mode also add the document's root node
			if(descending) addPendingItem();

			return buildCursor();
			}
		};
	}
