/*
 * Fills the VersionTable with TypeKeyResolver nodes: a root for the configured version, then
 * breadth first one node per use key reachable from it, starting at key 1, all sharing one
 * ReflectCache. finishRoot needs the root, so build runs first.
 */
package app.serial;

import java.util.ArrayList;

class TreeBuilder extends VersionTable {

	@Override
	int getVersion() {
		// computeSize runs only once; later calls return the cached result.
		if (cachedDepth == null) { 
				cachedDepth = computeSize();
		}
		return cachedDepth;
	}

	void finishRoot() {
		currentNode.checkLateTypes();
	}
	
	private HydratorFactory source;
	private TypeKeyResolver currentNode;
	private ReflectCache cache = new ReflectCache();
	private Integer cachedDepth;

	public TreeBuilder(HydratorFactory source) {
		super(source.getConfig().version);
		this.source = source;
	}

	void build() {
		currentNode = new TypeKeyResolver(source, version, cache);
		currentNode.linkAll();
		put(currentNode);
		ArrayList<Byte> keys = new ArrayList<Byte>();
		keys.add((byte) 1);
		while (keys.size() > 0) {
			byte key = keys.remove(0);
			// Keys already in the table are skipped, so repeated or cyclic use keys end the loop.
			if (get(key) != null)
				continue;
			// every further node is derived from the root node
			TypeKeyResolver node = new TypeKeyResolver(currentNode, key);
			node.linkAll();
			put(node);
			keys.addAll(node.getUseKeys());
		}
	}

	final ReflectCache getCache() {
		return this.cache;
	}

}
