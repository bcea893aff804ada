/*
 * Shows the TaggedKey items of an ItemSource as a PropertyList of ListEntry rows and lets them be
 * edited. ensureLoaded fills the rows lazily from the source. Every add or replace keeps items and
 * cachedItems in step, entry for entry, so itemAt can index cachedItems directly. Edits require
 * the source's selection to be a valid Filter, and commitChanges resets the source after the base
 * list commits.
 */
package com.JalnoVo.Parole;

import android.util.Log;

import app.serial.Filter;
import app.serial.TypedList;
import app.util.StringUtils;

public class KeyFileList extends PropertyList
{
  KeyFileList( Node2 owner, ItemSource src )
    { super(owner);
      this.source = src;
      // Falling back to EMPTY_SOURCE keeps source non-null. With it, the edit methods find no
      // selection or items and return false or null.
      if (source == null) source = EMPTY_SOURCE;
    }

  private boolean hasPermission()
     { Filter sel = source.getSelection();
       return (sel != null) && sel.isValid(true);
     }

  private void checkRestoreState()
     { 
       Document doc = owner.getDocument();
       if (doc == null) return;
       // Clearing modified makes the next ensureLoaded refill the rows from the source instead of
       // keeping rows loaded before restore mode began.
       if (doc.isRestoreMode())
         { modified = false;
           restoredFlag = true;
         }
     }

  @Override
  boolean attachKey( Filter ident )
    { return source.accepts(ident); }


  public boolean replaceItems( Iterable<TaggedKey> contents )
    { if (contents == null) return false;
      // Loading happens before the permission check, so even a refused replace leaves the rows
      // loaded.
      ensureLoaded();
      if (!hasPermission()) return false;

      if (cachedItems == null) return false;
      // An identical list returns false without clearing rows or notifying listeners.
      if (sameItems(contents)) return false;
      items.clear();
      selected = null;
      cachedItems.clear();
      for ( TaggedKey entry : contents )
          { ListEntry newOne = new ListEntry(entry);
            items.add(newOne);
            cachedItems.add(entry);
          }
      selectDefault();
      super.beginNotify();
      return true;
     }

  @Override
  protected void ensureLoaded()
    { if (modified && !restoredFlag) checkRestoreState();
      if (modified) return;
      items.clear();
      selected = null;
      // Set before fetching, so a null item list still counts as loaded, and later calls do not
      // retry unless restore mode clears it.
      modified = true;
      cachedItems = source.getItems();
      if (cachedItems == null) return;
      Document doc = owner.getDocument();
      if (doc != null) restoredFlag = doc.isRestoreMode();
      // A failure partway through keeps the rows built so far and is only logged; selectDefault
      // still runs.
      try
        { for ( TaggedKey finSource : cachedItems )
            { items.add( new ListEntry(finSource) );
            }
        }
      catch( Exception exc )
        { Log.e( "kfl", "fill", exc );
        }
      selectDefault();
    }

  @Override
  public boolean commitChanges()
    { if (!super.commitChanges()) return false;
      source.reset();
      return true;
    }


  @Override
  public Filter getKey()
    { return source.getSelection(); }

  @Override
  public boolean activateSelf( boolean systemFlag )
    { boolean result = super.activateSelf(systemFlag);
      // When the base call fails for a system activation, the document's filter is offered to the
      // source, and whether it is accepted decides the result.
      if ((result == false) && systemFlag)
        { Document doc = owner.getDocument();
          if (doc == null) return false;
          Filter ident = doc.getFilter(false);
          if (ident == null) return false;
          return attachKey(ident);
        }
      return result;
    }

  private PropertyEntry addItem( TaggedKey entry )
    { ListEntry newOne = new ListEntry(entry);
      // The entry moves the key's label into its cached name, leaving item.label null until
      // loadValue writes it back.
      newOne.detachName();
      items.add(newOne);
      cachedItems.add(entry);
      // The first valid entry added becomes the selection only if nothing is selected yet.
      if ((selected == null) && newOne.isValidKey())
        selected = newOne;
      beginChange();
      return newOne;
    }

  @Override
  public PropertyEntry createEntryNamed( String keyUid, String newName )
    { if (!hasPermission()) return null;
      ensureLoaded();
      if (cachedItems == null) return null;
      TaggedKey newKey = new TaggedKey();
      newKey.getContext().first = keyUid;
      newKey.getContext().setBits( owner.isLocked() );
      newKey.label = newName;
      return addItem(newKey);
    }

  @Override
  public PropertyEntry createEntry( FlagEntry deci, String newName )
    { if (deci == null) return null;
      if (!hasPermission()) return null;
      ensureLoaded();
      if (cachedItems == null) return null;
      FlagEntry newCopy = new FlagEntry(deci);
      return addItem(new TaggedKey(newCopy,newName));
    }

  @Override
  public PropertyEntry addEntry( PropertyEntry item)
    { if (item == null) return null;
      if (!hasPermission()) return null;
      String newName = item.getName();
      if (newName == null) return null;
      ensureLoaded();
      if (cachedItems == null) return null;
      // The new key wraps the given entry's raw key under its current name; entries without a name
      // are refused above.
      return  addItem( new TaggedKey( item.getRawKey(), newName ) );
    }

  public TaggedKey itemAt(int index)
    { return cachedItems.get(index); }


  /* Returns true when other contains the same items as this.
     If this returns true, makes no sense to replace this with other.
   */
  public boolean sameItems( Iterable<TaggedKey> items )
    { if (items == null) return false;
      if (cachedItems == null) return false;
      int myCount = cachedItems.size();
      // Example: with cached items a, b, an input of a gives false because index ends at 1 of 2,
      // and an input of a, b, c fails at c. Only a, b in that order gives true.
      int index = 0;
      for ( TaggedKey check : items )
         { if (index >= myCount) return false;
           if (!check.matches(cachedItems.get(index))) return false;
           index += 1;
         }
      return (index == myCount);
    }


  public class ListEntry extends PropertyEntry
    { ListEntry( TaggedKey src )
        { item = src; }
      public final TaggedKey item;
      /**
       * Returns true only when a valid cached name differs from the label and has been copied into
       * it.
       */
      @Override
      protected boolean loadValue()
        { if (!cacheValid) return false;
          if (StringUtils.equalsNullSafe( item.label, cachedName ))
            return false;
          item.label = cachedName;
          return true;
       }
      @Override
      public FlagEntry getRawKey() { return item.getContext(); }
      @Override protected String computeName()
        { return item.label; }
      @Override protected boolean isHidden()
        { return (item.label != null); }
      /**
       * The cached name wins while it is valid; a null or empty name makes the entry removable.
       */
      @Override boolean isRemovable()
        { String theName = (cacheValid ? cachedName : item.label );
          return StringUtils.isEmpty( theName );
        }
      void detachName()
        { cacheValid = true;
          this.cachedName = item.label;
          item.label = null;
        }
    }
  public  interface ItemSource
    { boolean accepts( Filter ref );
      Filter getSelection();
      TypedList<TaggedKey> getItems();
      void reset();
    }

  public static final ItemSource EMPTY_SOURCE = new ItemSource()
    { @Override public void reset() {}
      @Override public boolean accepts( Filter ref ) { return false; }
      @Override public TypedList<TaggedKey> getItems() { return null; }
      @Override public Filter getSelection() { return null; }
    };

  private ItemSource           source;
  private TypedList<TaggedKey> cachedItems;
  /**
   * Records whether the document was in restore mode at the last load; while it is true,
   * ensureLoaded skips the restore check.
   */
  private boolean              restoredFlag;
}
