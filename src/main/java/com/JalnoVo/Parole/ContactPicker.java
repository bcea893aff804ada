package com.JalnoVo.Parole;

import app.callback.Completion;
import app.jobs.Chainable;
import app.jobs.Link;
import app.jobs.TaskQueue;
import app.jobs.Waitable;
import app.list.ListDiffer;
import app.serial.MemoryStore;
import app.serial.ObjectList;
import app.serial.PersistentList;
import app.serial.Session;
import app.util.StringUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/** implements a pickable list of addresses */

public
class ContactPicker extends PageTaskController
{

	/** filter for gathering address items */

	public static
	class ContactFilter implements ItemFilter
	{

		/** ctor() **/

		public ContactFilter( String filter )
		{
			// A null or empty filter keeps text null, which isEmpty reports as no filter applied.
			text = StringUtils.isEmpty( filter )
				? null
				: filter.toLowerCase( locale );
		}

		/** returns *true* if no filter is applied **/

		public boolean
		isEmpty()
		{
			return text == null;
		}

		/** returns *true* if a string matches **/

		protected boolean
		matchesText( String str )
		{
			// Matching is case-insensitive in the default locale, as a substring of the lowercased
			// text.
			return str != null && str.toLowerCase( locale ).contains( text );
		}

		/** returns *true* if an object matches **/

		private boolean
		matchesItem( Node2 src, boolean attrOnly )
		{
			if( src == null )
			{
				return false;
			}
			if( !attrOnly && matchesText( src.getName() ) )
			{
				return true;
			}

			// In attribute-only mode every entry name is checked; otherwise only entries with the
			// 256 flag bit or folder entries count.
			for( PropertyList.PropertyEntry alc : src.getEntries() )
			{
				if( !attrOnly )
				{
					if( alc.getRawKey() == null )
					{
						continue;
					}
					if( !alc.getRawKey().hasBits( ( short ) 256 )
						&& !alc.isEmailField() )
					{
						continue;
					}
				}
				if( matchesText( alc.getName() ) )
				{
					return true;
				}
			}
			return false;
		}

		/** returns *true* if an object matches **/

		@Override
		public boolean
		matches( Node2 obj, boolean b )
		{
			if( obj == null )
			{
				return false;
			}
			if( StringUtils.isEmpty( text ) )
			{
				return true;
			}
			if( !obj.isVisible() )
			{
				return false;
			}

			// check matched text against all entries
			if( matchesItem( obj, true ) )
			{
				return true;
			}

			// identity: also check its linked node
			MailIdentity gid = obj instanceof MailIdentity
				? ( MailIdentity ) obj
				: null;
			if( gid != null )
			{
				return matchesItem( gid.getLinkedNode(), false );
			}

			return false;
		}

		// state
		private Locale locale = Locale.getDefault();
		private String text;
	}

	/** List item walker for looking for address entries */

	private
	class ContactExpander extends NodeWalker
	{
		/** ctor() **/

		public
		ContactExpander( Node2 root )
		{
			super( root );
		}

		/** returns a cursor for the indicated item */

		@Override
		protected Cursor2
		openCursor( Node2 item )
		{
			if( item instanceof MailIdentity )
			{
				return new IndexedCursor( item );
			}
			return new CompositeCursor(
					new IndexedCursor( item ),
					new ChildrenCursor( item ) );
		}

		/** collect identities and their parents into the ordered list */

		@Override
		protected Chainable
		resolveEdge( Node2 src, Node2 dest )
		{
			if( dest == null )
			{
				return null;
			}
			// An already collected node stops the walk below it by returning the sentinel, which
			// keeps cycles from repeating.
			boolean done = ordered.contains( dest );

			if( dest instanceof MailIdentity )
			{
				if( !done )
				{
					ordered.add( dest );
				}
				// The parent of an identity is listed too, except the picker root itself.
				if( src != null && src != ContactPicker.this.root )
				{
					if( !ordered.contains( src ) )
					{
						ordered.add( src );
					}
				}
			}
			return done ? sentinel : null;
		}
	}

	public
	enum RecipientMode
	{
		Remove,
		To,
		Bcc
	}

	/**
	 * Walks the tree to pass selection states on to child nodes
	 */
	private
	class SelectionTracker
	{

		/** walker that copies a parent's state to its children */

		private
		class SelectionPathFinder extends NodeWalker
		{
			public
			SelectionPathFinder( Node2 root )
			{
				super( root );
			}

			/** returns a cursor for the indicated item */

			@Override
			protected Cursor2
			openCursor( Node2 item )
			{
				if( item instanceof MailIdentity )
				{
					return new IndexedCursor( item );
				}
				return new CompositeCursor(
						new IndexedCursor( item ),
						new ChildrenCursor( item ) );
			}

			/** pass the state of the source on to the destination */

			@Override
			protected Chainable
			resolveEdge( Node2 src, Node2 dest )
			{
				if( dest == null )
				{
					return null;
				}
				// A node that already has a derived state is not walked again.
				if( pathStates.containsKey( dest ) )
				{
					return sentinel;
				}
				if( src == null )
				{
					return null;
				}

				// A node's own state wins over one derived from its parent.
				RecipientMode state = states.get( src );
				if( state == null )
				{
					state = pathStates.get( src );
				}
				// Without any state to pass on, the branch is only followed if the destination has
				// its own state.
				if( state == null )
				{
					return states.get( dest ) == null
						? sentinel
						: null;
				}

				// follow the branch
				pathStates.put( dest, state );
				return null;
			}
		}

		/** start the task graph */
		public final Chainable
		startStep;

		/** notification endpoint */
		public final Chainable
		finishStep;

		/** task pipeline */
		public TaskQueue
		walker;

		public SelectionTracker()
		{
			this.startStep = new Chainable()
			{
				@Override
				public Chainable
				next()
				{
					// Derived states are rebuilt from scratch on each run of the walk.
					pathStates = new HashMap<>();
					return pathFinder.wrap( null );
				}
			};

			this.finishStep = new Chainable()
			{
				@Override
				public Chainable
				next()
				{
					// The finished derived states become the fallback used by getState and the
					// root listing.
					fallback = pathStates;
					// At the root the listing depends on the fallback, so it is rebuilt once the
					// walk finishes.
					if( lastRoot == root )
					{
						// may have added items
						restart();
					}
					((ContactSet) items).invalidate();
					onDone();
					return null;
				}
			};

			// Start and finish steps frame each run of the queue; the walker reuses them on every
			// requestRun.
			this.walker = new TaskQueue( items.new Monitor(), startStep, finishStep );
			this.pathFinder = new SelectionPathFinder( root );
		}

		// -- private items --

		private HashMap<Node2, RecipientMode> pathStates;
		private SelectionPathFinder pathFinder;
	}

	/**
	 * Class to work contact items into address source lookups
	 */

	private static
	class AddressCache
	{
		/**
		 * Ctor
		 */
		public AddressCache()
		{
			// The cache works on an in-memory store; a failed store creation leaves store null and
			// is not reported.
			MemoryStore ds = new MemoryStore();
			try
			{
				store = new DocumentRoot( ds );
			}
			catch( IOException ex )
			{
				// pass
			}

			settings = DocumentRoot.documentFrom( store );

			this.emailAttr = new FlagEntry();
			// The second entry kind holds the address text of a candidate.
			this.typeAttr = new FlagEntry( "", "", ( short ) 0x0102, ( byte ) 3 );
			this.emailRoot = new Knoten( settings.getRoot() );
			this.androidRoot = new Knoten( settings.getRoot() );
			emailRoot.getEntries().createEntry( emailAttr, "email" );
			androidRoot.getEntries().createEntry( emailAttr, "Android" );
			emailRoot.setType( 94 );
			androidRoot.setType( 144 );
		}

		/**
		 * Add or reuse a candidate item
		 *
		 * @param addr
		 * @param clue optional source data
		 * @return a list item
		 */
		public Node2
		addCandidate( EmailAddress addr, Node2 clue )
		{
			if( addr == null || !addr.isValid() )
			{
				return null;
			}

			// Candidates are keyed by lowercased address, so case variants share one item.
			Knoten candidate = contactsByKey.get( addr.getLowerAddress() );
			if( candidate != null )
			{
				return candidate;
			}
			candidate = new Knoten( emailRoot );

			// reuse the original name
			String name = null;
			if( clue != null )
			{
				sourcesByKey.put( addr.getLowerAddress(), clue );
				name = clue.getName();
				candidate.setData( clue.getData() );

				// clue type
				int type = clue.getType();
				// For type 3 the parent's type is used, when the parent can be resolved.
				if( type == 3 )
				{
					// resolve the parent
					Node2 par = Session.resolve( clue.getParentRef() );
					if( par != null )
					{
						type = par.getType();
					}
				}
				candidate.setType( type );
			}

			// create an item
			if( StringUtils.isEmpty( name ) )
			{
				name = addr.getNameOrLocalPart();
			}
			candidate.getEntries().createEntry( emailAttr, name );
			candidate.getEntries().createEntry( typeAttr, addr.toString() );
			contactsByKey.put( addr.getLowerAddress(), candidate );
			return candidate;
		}

		/**
		 * Lookup a matching item
		 *
		 * @param clue address key
		 * @return a related object if possible
		 */
		Node2
		findCandidate( EmailAddress clue )
		{
			return clue == null
				? null
				: sourcesByKey.get( clue.getLowerAddress() );
		}

		/**
		 * Add or reuse a candidate item
		 *
		 * @param ne new item data
		 * @return a list item
		 */
		Node2
		addFromSource( NamedSource ne, Document context )
		{
			if( ne == null )
			{
				return null;
			}
			if( ne.source == null || !ne.source.isValid() )
			{
				return null;
			}

			EmailAddress addr = ne.source;

			// ensure no duplicates
			if( context != null )
			{
				// Addresses already known to the document get no candidate.
				if( context.getAddresses().resolveMessage( addr, false, false ) != null )
				{
					return null;
				}
			}

			Knoten candidate = contactsByKey.get( addr.getLowerAddress() );
			if( candidate != null )
			{
				return candidate;
			}
			candidate = new Knoten( androidRoot );

			// create an item
			candidate.getEntries().createEntry( emailAttr, ne.name );
			candidate.getEntries().createEntry( typeAttr, addr.toString() );
			// An encoding failure leaves the candidate without data, but it is still added.
			try
			{
				byte[] data = ne.encode();
				candidate.setData( data );
			}
			catch( Exception e )
			{
			}
			candidate.setType( 2 );
			contactsByKey.put( addr.getLowerAddress(), candidate );
			return candidate;
		}

		// externalized data
		private DocumentRoot store;

		// models
		private Document settings;

		// items
		private Node2 emailRoot;
		private Node2 androidRoot;

		private FlagEntry emailAttr;
		private FlagEntry typeAttr;

		// temp lookup tables
		private HashMap<String, Knoten> contactsByKey = new HashMap<>();
		private HashMap<String, Node2> sourcesByKey = new HashMap<>();
	}

	/**
	 * Output list of nodes; its entries can not be edited or moved.
	 */
	private static
	class ContactSet extends ObjectList<Node2>
	{
		/** ignores moves */

		@Override
		public void
		move( int s, int e, boolean upd )
		{
		}

		/** returns *false*; entries are read-only */

		@Override
		public boolean
		isEditable( int index )
		{
			return false;
		}

		/** returns *true* only if both positions are editable */

		@Override
		public boolean
		canMove( int s, int e, boolean upd )
		{
			if( !isEditable( e ) )
			{
				return false;
			}

			if( !isEditable( s ) )
			{
				return false;
			}

			return true;
		}
	}

	/** start a new listing task */

	private final Chainable
	startState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			if( lookup == null )
			{
				lookup = new AddressCache();
			}
			visited.clear();

			/** reset and set dirty as needed */

			synchronized( states )
			{
				// mark dirty
				dirty = dirty
						|| activeFilter.isEmpty() != defaultFilter.isEmpty();
				activeFilter = defaultFilter;
				pendingItems = queuedItems;

				// release cache if needed
				if( lastRoot != current || dirty )
				{
					cachedList = null;
				}
				lastRoot = current;
				dirty = false;
			}

			// begin running
			ordered = new PersistentList();
			// Roots from an earlier run are reused; only the first run collects them from the
			// host.
			if( pendingRoots != null )
			{
				return matchState;
			}

			pendingRoots = new ArrayList<>();

			// get all the possible matches
			if( host == null )
			{
				return resolveState;
			}
			setQueued( host.getSelection() );
			queueAll( host.getIdentities() );
			return matchState;
		}
	};

	/** add the identity roots (at the root) or the selected identities, then pending items */

	private final Chainable
	matchState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			// queue all matching roots
			if( isRootCurrent() )
			{
				for( Node2 ng : pendingRoots )
				{
					addItem( ng );
				}
			}
			else
			{
				// add selected roots
				for( Node2 ref : fallback.keySet() )
				{
					if( ! ( ref instanceof MailIdentity ) )
					{
						continue;
					}
					addItem( ref );
				}
			}

			// add pending items
			if( pendingItems != null )
			{
				for( Node2 ref : new ArrayList<Node2>( pendingItems ) )
				{
					addItem( ref );
				}
			}

			return resolveState;
		}
	};

	/** resolve address items */

	private final Chainable
	resolveState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			// A disabled host in multi-root mode skips lookup and publishes the items collected so
			// far.
			if( !singleRoot && host != null && !host.isEnabled() )
			{
				return buildPipeline();
			}

			// primary root: expand its address entries
			if( lastRoot == primary )
			{
				return new Link( localState, readyState );
			}

			// lookup root: load the external entries
			if( lastRoot == lookup.androidRoot )
			{
				return new Link( remoteState, readyState );
			}

			// filter set: walk the tree for matches
			if( !activeFilter.isEmpty() )
			{
				return pickState;
			}

			// create links for the base context
			if( lastRoot == root )
			{
				// The primary and lookup roots only appear at the root when they hold addresses
				// not yet in the document.
				if( hasHiddenLink() )
				{
					addItem( primary );
				}
				if( hasFallback() )
				{
					addItem( lookup.androidRoot );
				}
				return selectedState;
			}

			return walkState;
		}
	};
	private final Completion
	localState = new Completion()
	{
		@Override
		public void
		run()
		{
			if( primary == null )
			{
				return;
			}

			for( Node2 r : primary.getChildren() )
			{
				expandRoot( r );
			}
		}
	};
	private final Completion
	remoteState = new Completion()
	{
		@Override
		public void
		run()
		{
			// load the external entries
			if( extraEntries == null && sourceFactory != null )
			{
				try
				{
					// A failing provider leaves extraEntries null, so the next run tries again.
					extraEntries = sourceFactory.items();
				}
				catch( Exception ex )
				{
					// pass
				}
			}

			// and return
			if( extraEntries == null )
			{
				return;
			}

			for( NamedSource ne : extraEntries )
			{
				// addFromSource returns null for duplicates; queueItem ignores null.
				Node2 contact = lookup.addFromSource( ne, getOwner() );
				queueItem( contact );
			}
		}
	};

	/** add selected items */

	private final Chainable
	selectedState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			synchronized( states )
			{
				for( Node2 ref : states.keySet() )
				{
					if( states.get( ref ) == RecipientMode.Remove )
					{
						continue;
					}
					// Selected items outside the current folder are still listed so they stay
					// visible.
					if( ref.getFolder() != lastRoot )
					{
						addItem( ref );
					}
				}
			}
			return walkState;
		}
	};

	/** add items */

	private final Chainable
	walkState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			// add the child nodes
			for( Node2 ref : lastRoot.getChildren() )
			{
				queueItem( ref );
			}

			// add address items
			for( Node2 ref : lastRoot.getChildren() )
			{
				queueItem( ref );
			}

			return sortedState;
		}
	};

	/** walk the tree for matching items unless a cached list exists */

	private final Chainable
	pickState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			// reuse if unchanged
			if( cachedList != null )
			{
				return readyState;
			}

			return new ContactExpander( lastRoot ).wrap( finishState );
		}
	};

	/** add list items and externals and make a list */

	private final Chainable
	finishState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			// add internal sources
			return new Link( localState, fullState );
		}
	};

	/** add external items, then sort */

	private final Chainable
	fullState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			// add external items
			return new Link( remoteState, sortedState );
		}
	};

	/** sort the list */

	private final Chainable
	sortedState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			// set into list
			Collections.sort( ordered, Node2.ORDER );
			return readyState;
		}
	};

	/** finish list and cache state */

	private final Chainable
	readyState = new Chainable()
	{
		@Override
		public Chainable
		next()
		{
			if( cachedList == null )
			{
				cachedList = ordered;
			}

			// copy items to output array
			boolean added = false;
			Node2 one = null;
			int ct = 0;
			for( Node2 ref : new ArrayList<Node2>( cachedList ) )
			{
				// The active filter is applied again, so a cached list can serve any filter.
				if( activeFilter.matches( ref, false ) )
				{
					if( addItem( ref ) )
					{
						ct += 1;
						one = ref;
						added = true;
					}
				}
			}

			hasResults = added;
			// Focus is set only when exactly one item was added; with 0 or 2 or more it is null.
			focus = ct != 1 ? null : one;
			return buildPipeline();
		}
	};
	private final ArrayList<Node2> trail;
	private final SelectionTracker selector;
	private LinkedHashMap<Node2, RecipientMode> states;
	private HashMap<Node2, RecipientMode> fallback;
	private ArrayList<Node2> visited;
	private ArrayList<Node2> pendingRoots;
	private ListDiffer<Node2> cache;
	private AddressCache lookup;
	private PersistentList<Node2> ordered;
	private PersistentList<Node2> cachedList;
	private PersistentList<Node2> queuedItems;    // starting address set
	private ContactFilter defaultFilter;
	private ContactFilter activeFilter;
	private PersistentList<Node2> pendingItems;    // additional items to add
	private boolean dirty;
	private Node2 lastRoot;
	private Node2 current;
	private Node2 root;
	private Node2 primary;
	private Node2 focus;
	private boolean hasResults;
	private boolean singleRoot;
	private Iterable<NamedSource> extraEntries;
	public NamedSource.SourceProvider
		sourceFactory;
	private ArticleData host;
	public ContactPicker( ArticleData p, Node2 rt, Node2 pri, boolean single )
	{
		super( rt.getDocument(),
		 new ContactSet() );
		cache = new ListDiffer<>();
		host = p;
		singleRoot = single;
		root = rt;
		current = root;
		primary = pri;
		visited = new ArrayList<>();
		ordered = new PersistentList<>();
		states = new LinkedHashMap<>();
		fallback = new HashMap<>();
		trail = new ArrayList<>();
		trail.add( current );
		selector = new SelectionTracker();
		// The empty filter matches everything, so both filters start in the no-filter state.
		activeFilter = defaultFilter = new ContactFilter( null );
	}

	/**
	 * Check if a child of the primary root holds a valid address
	 * that is not in the document yet
	 */

	private boolean
	hasHiddenLink()
	{
		if( primary == null )
		{
			return false;
		}
		if( primary.getChildren().size() < 1 )
		{
			return false;
		}

		for( Node2 ng : primary.getChildren() )
		{
			try
			{
				for( PropertyList.PropertyEntry ent : ng.getEntries() )
				{
					if( !ent.isEmailField() )
					{
						continue;
					}

					String str = ent.getDisplayName();
					EmailAddress addr = new EmailAddress( str );
					if( !addr.isValid() )
					{
						continue;
					}
					if( getOwner().getAddresses().resolveMessage( addr, false, false ) != null )
					{
						continue;
					}
					// Found candidates are cached in lookup, so this check also fills the cache
					// for later listings.
					if( lookup.addCandidate( addr, ng ) != null )
					{
						return true;
					}
				}
			}
			catch( Exception ex )
			{
				// pass
			}

		}

		return false;
	}

	/**
	 * Return *true* if the external source yields a new entry
	 * (or if reading it is not permitted)
	 */

	private boolean
	hasFallback()
	{
		if( extraEntries == null && sourceFactory != null )
		{
			try
			{
				extraEntries = sourceFactory.items();
			}
			catch( SecurityException ex )
			{
				return true;
			}
			catch( Exception ex )
			{
				return false;
			}
		}

		if( extraEntries == null )
		{
			return false;
		}

		for( NamedSource ne : extraEntries )
		{
			if( lookup.addFromSource( ne, getOwner() ) != null )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Return *true* if the currently selected root is the list root
	 */

	private boolean
	isRootCurrent()
	{
		return root == lastRoot;
	}

	/**
	 * Start updating the output list from the collected items
	 */

	private Chainable
	buildPipeline()
	{
		return cache.start( items, visited, null );
	}

	/**
	 * Queue up contacts for an address root (a source of address resources)
	 *
	 * @param net
	 */

	private void
	expandRoot( Node2 net )
	{
		if( net == null || visited.contains( net ) )
		{
			return;
		}
		if( ordered.contains( net ) )
		{
			return;
		}

		try
		{
			for( PropertyList.PropertyEntry ent : net.getEntries() )
			{
				if( !ent.isEmailField() )
				{
					continue;
				}
				String lbl = ent.getDisplayName();
				EmailAddress addr = new EmailAddress( lbl );
				if( !addr.isValid() )
				{
					continue;
				}
				if( getOwner().getAddresses().resolveMessage( addr, false, false ) != null )
				{
					continue;
				}
				Node2 nr = lookup.addCandidate( addr, net );
				queueItem( nr );
			}
		}
		catch( Exception ex )
		{
		}
	}

	/**
	 * Add an item to the output list
	 *
	 * @param ref
	 * @return *true* if added
	 */

	private boolean
	addItem( Node2 ref )
	{
		if( ref == null || visited.contains( ref ) )
		{
			return false;
		}

		// ignore hidden rows
		MailIdentity ng = ref instanceof MailIdentity
			? ( MailIdentity ) ref
			: null;
		// Identities are skipped only when both inactive and hidden.
		if( ng!= null && ng.isInactive() && ng.isHidden() )
		{
			return false;
		}

		visited.add( ref );
		return true;
	}

	/**
	 * Add entry to the ordered list
	 *
	 * @param ref address item
	 * @return *true* if added
	 */
	private boolean
	queueItem( Node2 ref )
	{
		if( ref == null || ordered.contains( ref ) )
		{
			return false;
		}

		ordered.add( ref );
		return true;
	}

	// Task overrides

	@Override
	protected void
	onReset()
	{
		super.onReset();
		// A reset forces the cached list to be rebuilt on the next run.
		dirty = true;
	}

	/**
	 * Copy the derived states of items that have no state of their own
	 */

	public void
	mergeFallback()
	{
		for( Node2 ni : fallback.keySet() )
		{
			if( states.containsKey( ni ) )
			{
				continue;
			}
			// Explicit states always win; only unset items take a derived state.
			states.put( ni, fallback.get( ni ) );
		}
	}

	/**
	 * Return the gate of the selection walker
	 */

	public Waitable
	buildFilter()
	{
		return selector.walker.getGate();
	}

	/**
	 * Returns the current set of selected contacts
	 */

	public HashMap<Node2, RecipientMode>
	getStates()
	{
		return states;
	}

	/**
	 * Returns the single item of the last listing, or *null*
	 */

	public Node2
	getFocus()
	{
		return focus;
	}

	/**
	 * Returns a possible tree of contacts or *null*
	 */
	public Node2
	getLookupRoot()
	{
		return lookup == null ? null : lookup.androidRoot;
	}

	/**
	 * Returns the current root
	 */

	public Node2
	getCurrent()
	{
		return current;
	}

	/**
	 * @return *true* if any items are selected
	 */

	public boolean
	hasStates()
	{
		return states.size() > 0;
	}

	/**
	 * @return *true* if the last listing found any items
	 */

	public boolean
	hasResults()
	{
		return hasResults;
	}

	/**
	 * Returns *true* if the browser is at the initial entry point
	 */

	public boolean
	isRoot()
	{
		return root == this.current;
	}

	/**
	 * Reverts to the previous explored location.
	 */

	public boolean
	goBack()
	{
		// The last trail entry is the current node, so going back needs at least two.
		boolean vr = trail.size() >= 2;
		if( vr )
		{
			moveTo( trail.get( trail.size() - 2 ), false );
		}
		return vr;
	}

	/** start execution */

	@Override
	protected Chainable
	createInitialTask()
	{
		return startState;
	}

	/**
	 * Signal an item selection
	 *
	 * @param ref
	 */

	public void
	select( Node2 ref )
	{
		moveTo( ref, true );
	}

	/**
	 * Returns the recipient mode for a lookup item
	 *
	 * @param e item
	 */

	public RecipientMode
	getState( Node2 e )
	{
		if( e == null )
		{
			return null;
		}
		RecipientMode val = states.get( e );
		if( val == null )
		{
			val = fallback.get( e );
		}
		return val;
	}
	/**
	 * Tests if an entry is the lookup root
	 *
	 * @param e list entry
	 */
	public boolean
	isLookupItem( Node2 e )
	{
		return e != null
				&& lookup != null
				&& lookup.androidRoot == e;
	}

	public void
	setQueued( List<MailIdentity> lst )
	{
		// A non-empty list replaces the queued items; an empty list only triggers a restart if
		// items were set before.
		if( lst != null && lst.size() >= 1 )
		{
			// generate an item list
			PersistentList<Node2> newItems = new PersistentList<>();
			newItems.addAll( lst );

			synchronized( states )
			{
				this.queuedItems = newItems;
			}
		}
		else
		{
			if( this.queuedItems == null )
			{
				return;
			}
			synchronized( states )
			{
				this.queuedItems = null;
			}
		}

		// set the working list
		super.restart();
	}

	// -- Item status operations --
	/**
	 * Queue up an identity for inclusion
	 *
	 * @param gid
	 */

	private void
	queueLink( MailIdentity gid )
	{
		if( gid == null || gid.isExcluded() )
		{
			return;
		}
		if( pendingRoots.contains( gid ) )
		{
			return;
		}

		pendingRoots.add( gid );
	}

	private void
	queueAll( MailIdentity[] gids )
	{
		if( gids == null )
		{
			return;
		}

		for( int i = 0; i < gids.length; ++i )
		{
			queueLink( gids[ i ] );
		}
	}

	/**
	 * Move to a specific root location in the network
	 *
	 * @param rt location
	 */

	private void
	moveTo( Node2 rt, boolean addTrail )
	{
		if( rt == null || rt == current )
		{
			return;
		}
		synchronized( states )
		{
			current = rt;
		}

		// Moving to a node already on the trail cuts everything after it, so the trail stays a
		// path.
		int ix = this.trail.indexOf( rt );
		if( ix >= 0 )
		{
			for( int jx = trail.size() - 1; jx > ix; --jx )
			{
				trail.remove( jx );
			}
		}
		else
		{
			trail.add( rt );
		}

		restart();
		return;
	}

	/**
	 * Set address state
	 *
	 * @param e address entry; ignored if *null*
	 * @param val the new status or *null* to clear
	 */

	public void
	setState( Node2 e, RecipientMode val )
	{
		if( e == null )
		{
			return;
		}

		// set value; but get old value for notification
		RecipientMode cval = val == null
			? states.remove( e )
			: states.put( e, val );
		// Clearing a state also drops the derived one, so getState returns null.
		if( val == null )
		{
			fallback.remove( e );
		}
		// Setting the same value again triggers neither notification nor walk.
		if( cval == val )
		{
			return;
		}

		// identities need no update
		if( e instanceof MailIdentity )
		{
			return;
		}

		onChanged();

		selector.walker.requestRun();
	}

	/**
	 * Apply filter to pipeline
	 *
	 * @param filter the new filter
	 */

	private void applyFilter( ContactFilter filter )
	{
		synchronized( states )
		{
			defaultFilter = filter;
			// A new filter discards the queued starting items.
			queuedItems = null;
		}

		// set the working list
		super.restart();
	}

	/**
	 * Apply filter to pipeline
	 *
	 * @param txt selector text
	 */

	public void
	setFilter( String txt )
	{
		applyFilter( new ContactFilter( txt ) );
	}

	/**
	 * Return the source item recorded for the given address
	 *
	 * @param addr
	 * @return an item or *null*
	 */
	public Node2
	findItem( EmailAddress addr )
	{
		if( lookup == null || addr == null )
		{
			return null;
		}
		return lookup.findCandidate( addr );
	}

	/**
	 * Called when a selection state changed; subclasses override it
	 */
	protected void
	onChanged()
	{
		// The base version always throws, so a subclass must override it before any state change
		// is reported.
		throw new NullPointerException();
	}

	/** called when the selection walk has finished; subclasses override it */

	protected void
	onDone()
	{
		// The base version always throws, so a subclass must override it before the selection walk
		// ends.
		throw new NullPointerException();
	}
}
