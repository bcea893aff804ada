/*
 * Lists the address variants available to a document's profile and tracks which one is selected.
 * VariantSet builds the list once from the account: the base address first, then one variant per
 * non-empty active session name, then one per valid binding target. It then picks an initial
 * choice and marks it. Each Variant opens its mail identity lazily through the account, and a
 * selection change is accepted only for a variant the account reports it can open.
 */
package com.JalnoVo.Parole;

import app.serial.PersistentList;
import app.util.StringUtils;
import app.util.UuidUtils;

import java.util.ArrayList;

public class Variant {
	
	private String label;
	public final Document context;
	public final VariantSet set;
	private MailIdentity content;
	private EmailAddress ref;
	
	/**
	 * selected mirrors the set's current choice and is rewritten for every variant by
	 * markSelected; loaded becomes true only after an open fails.
	 */
	private boolean selected, loaded;
	
	
	private Variant(VariantSet set, EmailAddress ref, String label) {
		
		this.set = set;
		this.context = set.context;
		this.ref = ref;
		this.label = label;
	}
		

	public static class VariantSet {

		public final Variant[] variants;
		public final Document context;
		private Variant current;
		
		
		public VariantSet(Document context) {
			
			this.context = context;
			variants = buildVariants(this);
			chooseInitial();
			markSelected();
		}

		
		/**
		 * Order of preference: the variant whose address matches the profile's, then variants[1]
		 * if it has a label, then the base. When no label variants exist, variants[1], if present,
		 * is a binding variant whose null label fails hasLabel, so the base is chosen.
		 */
		private void chooseInitial() {
			
			EmailAddress address = context.profile.getAddress();
			
			// find base address, if present
			for(Variant v : variants)
				if (v.ref.isSameAddress(address)) {
					current = v;
					return;
				}
			
			// An empty array leaves current null; getSelected then returns null and
			// indexOfSelected returns -1.
			if (variants.length < 1)
				return;			
			// prefer 1st label
			if (variants.length > 1) {
				current = variants[1]; // expect second to be 1st label
				if (current.hasLabel())
					return;
			}
			// otherwise use main
			current = variants[0];
		}


		private void markSelected() {
			
			for(Variant v : variants)
				v.selected = v == current;
		}
		
		
		public boolean selectVariant(Variant variant) {
			
			// Returns false and changes nothing for null, for the current choice, or for a variant
			// the account cannot open.
			if (variant == null || variant == current)
				return false;
			
			if (!variant.isLoadable())
				return false;
			
			current = variant;
			markSelected();
			return true;
		}
		
		
		public int indexOfSelected() {
			
			for(int i = 0; i < variants.length; i++)
				if (variants[i] == current)
					return i;

			return -1;
		}

		
		/**
		 * One variant is simple and three or more are not; with exactly two, the result is whether
		 * the second variant has a label.
		 */
		public boolean isSimple() {
			
			if (variants.length < 2)
				return true;
			else if (variants.length > 2)
				return false;
			else
				return variants[1].hasLabel();
		}
		
		
		public Variant getSelected() {
		
			return current;
		}
		
		
		public int indexOfRef(EmailAddress ref) {
			
			// A null or invalid address gives -1 without searching; otherwise the first variant
			// with the same address wins.
			if (ref == null || !ref.isValid())
				return -1;
			
			for(int i = 0; i < variants.length; i++)
				if (variants[i].getRef().isSameAddress(ref))
					return i;
			
			return -1;
		}
	}
	
	
	private boolean isLoadable() {

		return context.profile.getAccount().canOpen(ref.toString());
	}


	public int getSize() {

		// hasContent triggers the load first; the result is 0 when no content is available,
		// otherwise the content's getFlags value.
		return !hasContent() ? 0 : content.getFlags();
	}

	public String getLabelOrNull() {

		return StringUtils.isEmpty(label) ? null : label;
	}
	
	
	public boolean hasContent() {
		
		loadContent();
		return content != null;
	}

	public boolean isSelected() {
		
		return selected;
	}


	/**
	 * Only binding variants have a null label. The base has "", so it is not unlabelled here even
	 * though hasLabel is false for it.
	 */
	public boolean isUnlabelled() {
		
		return label == null;
	}
	
	
	public boolean hasLabel() {
		
		return !StringUtils.isEmpty(label);
	}

	
	public boolean select() {
	
		return set.selectVariant(this);
	}
	
		
	@Override
	public String toString() {
		
		return ref == null ? "" : ref.toString();
	}

	
	/**
	 * loaded is true only after open has returned null, so a failed open is never retried and
	 * later calls return null at once. A successful result is cached in content and returned on
	 * every later call.
	 */
	public MailIdentity loadContent() {

		if (loaded)
			return null;
		else if (content != null)
			return content;
		
		content = context.profile.getAccount().open(ref);
		loaded = content == null;
		return content;
	}
	
	
	public EmailAddress getRef() {
		
		return ref;
	}


	static private Variant[] buildVariants(VariantSet set) {
		
		Document doc = set.context;
		
		if (doc == null)
			return null;

		MailIdentity ai = doc.profile.getAccount();

		// A profile without an account gives an empty array.
		if (ai == null)
			return new Variant[0];
		
		ArrayList<Variant> list = new ArrayList<Variant>();
		
		String addr = ai.getAddress();
		String contextUuid = doc.profile.getUuid();
		
		// The base variant carries the account address, the owner id encoded by encodeBase32 in
		// the slot where label variants put their tag, and an empty label.
		Variant base = new Variant(set, new EmailAddress(contextUuid, UuidUtils.encodeBase32(ai.getOwnerId(), false), addr), "");
		
		list.add(base);
		ArrayList<String> labels = doc.getSessions().listActiveNames();
		String[] suffix = new String[labels.size()];
		PersistentList<NameEntry> replacements = ai.getReplacements();
		
		// Replacements apply only when doc.getOptions().isEnabled(false) holds. The first entry
		// for a label wins: with labels ["work", "home"], entries home→a and home→b leave suffix
		// as {null, "a"}.
		if (replacements != null)
			if (doc.getOptions().isEnabled(false))
				for(NameEntry e : (Iterable<NameEntry>) replacements) {
					
					String current = e.getOriginal();
					if (current == null)
						continue;
					
					String emailFrom = e.getCurrent();
					if (emailFrom == null)
						continue;
					
					int j = labels.indexOf(current);
					if (j >= 0 && suffix[j] == null) 
						suffix[j] = emailFrom;
				}

		int j = 0;
		
		for(String label : labels) {
			
			// j advances for every label, empty ones too, as suffix was filled by position in labels.
			String path = suffix[j ++];
			if (StringUtils.isEmpty(label))
				continue;
			
			// A label with no replacement falls back to the account address.
			String link = path == null ? addr : path;
			String tag = PathFormatter.toLowerDottedPath(label);
			Variant v = new Variant(set, new EmailAddress(contextUuid, tag, link), label);
			list.add(v);
		}
		
		EntryHolder ei = ai.getEntryHolder();
		PersistentList<BindingHolder> bi = ei == null ? null : ei.getEntries();
		
		if (bi != null)
			for(BindingHolder eb : (Iterable<BindingHolder>) bi) {
				
				EmailAddress e = eb.getTarget();
				if (e != null && e.isValid()) {
					// Each valid binding target is rebuilt with withName(addr) and added with a
					// null label, which is what isUnlabelled detects.
					EmailAddress var = e.withName(addr);
					Variant v = new Variant(set, var, null);
					list.add(v);
				}
			}

		return list.toArray(new Variant[list.size()]);
	}
}
