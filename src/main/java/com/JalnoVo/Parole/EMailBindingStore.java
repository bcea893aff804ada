/*
 * Binds lowercased email addresses to MailIdentity objects in a trie, and keeps each identity's
 * own address list in step with that map. resolveMessage looks an address up and may hand it to a
 * primary identity's linked identity. Otherwise it may fetch an identity from the document's mail
 * service or create a new contact. moveAddress rebinds an address, takes it from its previous
 * owner and, while the document is active, records a NamedEntry. pruneExpired drains a list of
 * UuidPair entries, merging each pair whose two ids resolve and dropping pairs that are merged,
 * older than a day, or fail certain lookups.
 */
package com.JalnoVo.Parole;

import android.util.Log;

import app.serial.DateTime;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Session;
import app.serial.Session.Ref;
import app.serial.StoreTag;
import app.serial.TypedList;
import app.serial.TypedTrie;
import annotations.HydrateWith;
import app.util.UuidUtils;

import java.util.ArrayList;
import java.util.UUID;

@HydrateWith (EMailBindingStore.UuidPair.class)
public class EMailBindingStore extends Persistent
{
 public EMailBindingStore( Session session )
  {
    super(session,true);
    messageColumn = new TypedTrie<>( session );
    bindings = new TypedList<>();
    linkedMessages = new PersistentList<>();
  }
 // Returns true only when at least one pair was merged, that is, when processBinding returned 2.
 // Pairs flagged 1 are removed without affecting the result.
 public boolean pruneExpired()
  { if (bindings.size() < 1) return false;
    boolean result = false;
    // 86,400,000 ms is 24 hours, so pairs created more than a day ago count as expired.
    DateTime cutoff = DateTime.now().plusMillis(-86400000L);
    int index = 0;
    for ( ; index < bindings.size(); index += 1)
      { UuidPair pair = bindings.get(index);
        int victimFlag = processBinding( pair, cutoff );
        result |= (victimFlag > 1);
        if (victimFlag > 0)
          { bindings.remove(index);
            // Stepping back after a removal makes the next pass check the element that slid into
            // this slot. With three pairs and the one at index 1 removed, index goes back to 0 and
            // then to 1, which now holds the former third pair.
            index -= 1;
          }
      }
    return result;
  }

 // Returns false for an invalid address. In restricted mode it also returns false unless the
 // address is already bound to the document's mail service identity. Otherwise the address is
 // bound with insert, and matching addresses are stripped from the identity the returned ref
 // points at.
 boolean bindAddress( String emailAddress, boolean restrictedFlag )
  { EmailAddress adr = new EmailAddress(emailAddress);
    if (!adr.isValid()) return false;
    if (restrictedFlag)
       { Document doc = DocumentRoot.documentFrom( getContext() );
         if (doc == null) return false;
         Ref<MailIdentity> serviceRef = doc.mailService.getRef();
         if (Session.isNullRef(serviceRef)) return false;
         Ref<MailIdentity> boundRef = (Ref) messageColumn.find( adr.getLowerAddress() );
         if (!Session.sameRef(serviceRef,boundRef)) return false;
       }
    // insert yields the ref now bound to the lowercased address; a null ref means nothing was
    // bound, and the call reports false.
    Ref<MailIdentity> ref = messageColumn.insert( adr.getLowerAddress() );
    if (Session.isNullRef(ref)) return false;
    if (DocumentRoot.isDocumentActive(this))
        new Records2.NamedEntry( getContext(), emailAddress ).apply();
    removeMatchingAddresses( (MailIdentity) Session.deref(ref), adr );
    return true;
  }

 protected EMailBindingStore( StoreTag t )
   { super(t,true); }
  private void removeMatchingAddresses
    ( MailIdentity msg, EmailAddress adr )
    { if ((msg==null) || !adr.isValid()) return;
      // Matches are gathered first and removed in a second loop, because removeAddress can change
      // the list being iterated.
      ArrayList<String> candidateList = new ArrayList<>();
      for (String uid : msg.getAddresses())
         { if (adr.matchesAddress(uid))
              candidateList.add(uid);
         }
      for (String uid : candidateList)
         { msg.removeAddress(uid); // this may change address list
         }
    }

  // Rebinds anAddress to destination. Once the checks pass, it returns the previous owner found in
  // the trie, which may be null. Any check that stops the move returns null. Without doneByUser, a
  // locked identity on either side blocks the move.
  MailIdentity moveAddress
    ( MailIdentity destination,
      String anAddress,
      boolean doneByUser
    )
    { if (destination == null) return null;
      EmailAddress ema = new EmailAddress( anAddress );
      if (!ema.isValid()) return null;
      String realUid = ema.getLowerAddress();
      if (destination.isLocked() && !doneByUser)
            return null; // locked identity can only be updated explicitly
      MailIdentity victim = messageColumn.get( realUid );
      if (victim != null)
        { if (victim.isLocked() && !doneByUser) return null;
          // A primary destination may only take an address from another primary identity.
          if (destination.isPrimary() && !victim.isPrimary()) return null;
          if (victim == destination && victim.hasAddress( anAddress, false ))
            return null; // we already have this, nothing to do
          // The address leaves its old owner first; a NamedEntry with true records that removal
          // while the document is active.
          victim.removeAddress( anAddress );
          if (DocumentRoot.isDocumentActive(this))
              new Records2.NamedEntry(  victim,
                                        anAddress,
                                        true,
                                        doneByUser
                                      )
                   . apply();
          // When victim is destination, the address is just re-added. Otherwise a primary victim
          // absorbs a non-primary destination before the trie is repointed below.
          if (victim == destination)
          // same as victim, refresh binding & return
            { destination.addAddress( anAddress );
              return null;
            }
          else
          if (!destination.isPrimary() && victim.isPrimary())
              victim.absorb(destination);
        }

      // Only when put reports success does destination get the address and a NamedEntry with
      // false. victim is returned either way.
      if (messageColumn.put( realUid, destination )) // move
        { destination.addAddress( anAddress );
          if (DocumentRoot.isDocumentActive(this))
              new Records2.NamedEntry(  destination,
                                        anAddress,
                                        false,
                                        doneByUser
                                      )
                   . apply();
        }
      return victim;
    }

  // Lookup order is the trie, then the mail service when searchFlag is set, then a new contact
  // when contactFlag is set. A hit on a primary identity that has a linked identity moves the
  // address there and returns the linked one.
  public MailIdentity resolveMessage
    ( EmailAddress adr,
      boolean searchFlag,
      boolean contactFlag,
      Node2   mailElement
    )
    { if ((adr == null) || !adr.isValid()) return null;
      MailIdentity result = null;
      result = messageColumn.get( adr.getLowerAddress() );
      if (result != null)
         { if (!result.isPrimary()) return result;
           MailIdentity groupIdentity = result.getLinkedIdentity();
           if (groupIdentity == null) return result;
           // doneByUser is false, so if the linked identity is locked the address stays put, but
           // the linked identity is still returned.
           moveAddress( groupIdentity, adr.getLowerAddress(), false );
           return groupIdentity;
         }
      if (searchFlag)
        result =  downloadMessage( adr.getLowerAddress(), UuidUtils.NIL );
      if ((result == null) && contactFlag)
         { Document doc = DocumentRoot.getDocument(this);
           if (doc == null) return null;
           Strings smgr = new Strings(doc);
           Node2 node = smgr.fetchNode(19);
           if (node == null) return null;
           // Any exception while building the contact makes the whole lookup return null before
           // anything is bound.
           try { result = new MailIdentity( node, adr.toString(), true ); }
           catch (Exception e) { return null; }
           messageColumn.put( adr.getLowerAddress(), result ); // the new contact is bound to its address
           // Without a mail element, the display name comes from the address. With one, the
           // contact takes the element's content, name and link, and is flagged.
           if (mailElement == null)
             { result.setDisplayName( adr.getNameOrLocalPart() );
             }
           else
             { result.setFlags( 38 );
               byte [] data = mailElement.getContent();
               if (data != null)
                 { result.setBody(data);
                   result.setKind(2);
                 }
               result.setElement(mailElement);
               result.setFlagged(true);
               result.setDisplayName( mailElement.getName() );
             }
         }
      return result;
    }
  public MailIdentity resolveMessage
    ( EmailAddress adr, boolean searchFlag, boolean contactFlag )
    { return resolveMessage(adr, searchFlag, contactFlag, null );
    }
  // A new own identity for adr under node 19, bound to its address and linked to element when one
  // is given. The safe's first own identity becomes the owner's (primary) one.
  public MailIdentity createIdentity
    ( EmailAddress adr, Node2 element )
    { if ((adr == null) || !adr.isValid()) return null;
      Document doc = DocumentRoot.getDocument(this);
      if (doc == null) return null;
      Node2 node = new Strings(doc).fetchNode(19);
      if (node == null) return null;
      MailIdentity result = new MailIdentity( node, adr.getAddress(), false );
      result.setDisplayName( adr.getNameOrLocalPart() );
      if (element != null) result.setElement( element );
      if (doc.groups.getPrimary() == null)
        { result.setFlags( MailIdentity.PRIMARY );
          doc.defaultGroup = Session.refOf( result );
          doc.markModified();
        }
      // doneByUser is true, so lock checks in moveAddress cannot block binding the new identity to
      // its own address.
      moveAddress( result, adr.getAddress(), true );
      return result;
    }
  // method is passed on as searchFlag; this lookup never creates a contact.
  public MailIdentity findByAddress
    ( String anAddress, boolean method )
    { EmailAddress ema = new EmailAddress(anAddress);
      return resolveMessage( ema, method, false );
    }
  public void addBinding( UUID first, UUID second )
    { bindings.add( new UuidPair(first,second) );
      // The pair records its creation time in its constructor, and pruneExpired measures its age
      // from that time.
      setPersisted();
    }
  void linkMessages( MailIdentity item, MailIdentity referent )
    { if (item == null || referent == null) return;
      linkedMessages.add(item);
      if (DocumentRoot.isDocumentActive(this))
          new Records2.NamedEntry(referent,item ).apply();
        // Runs whether or not the document is active; only the record above depends on that. The
        // referent takes over the item's primary address.
        moveAddress( referent, item.getPrimaryAddress(), false );
    }
  void unlinkMessages( PersistentList<MailIdentity> list )
    { if ((list == null) || (list.size() < 1)) return;
      int count = linkedMessages.size();
      // At most count refs are removed; once that many are gone, the rest of a longer list is not
      // searched.
      int counter = count; /* don't search more than this */
      for (Ref<MailIdentity> ref : list.getRefs())
        { if (counter < 1) break;
          if (linkedMessages.remove(ref))
                 counter -= 1;
        }
      // Marked persisted only when at least one ref was actually removed.
      if (counter < count) setPersisted();
    }
  // Exceptions from the mail service are logged under the EMailBindings tag and become a null
  // result. A missing document also gives null.
  private MailIdentity downloadMessage(  String emailUid, UUID domainUid )
    { MailIdentity result = null;
      Document doc = DocumentRoot.documentFrom(getContext());
      if (doc != null)
         { try { result = doc.mailService.fetch( emailUid, domainUid ); }
           catch ( Exception e ) 
             { Log.e( "EMailBindings", "download "+emailUid, e ); 
               result = null;
             } 
         } 
      return result;
    } 
 /*#############################
   processing inner array entry
   #############################*/
  private byte processBinding
      ( UuidPair pair, DateTime cutoff )
   { if (pair == null) return 1;
     int victimFlag = 0; // 0 keep, 1 remove, 2 remove+dirty
     if (cutoff.isAfter(pair.created))
        { victimFlag = 1; // removed after time-to-live
        }

     Persistent raw = getContext().findPersistent(pair.first);
     MailIdentity source =null, target = null;
     // A source of another type marks the pair for removal. A source that is not found leaves the
     // flag as the age check set it.
     if (raw instanceof MailIdentity)
        source = (MailIdentity) raw;
     else
     if (raw != null)
        { source = null;
          victimFlag = 1; // invalid source
        }

     raw = getContext().findPersistent(pair.second);
     // Only a target that is not found sets the flag. A target of another type leaves the flag
     // alone, but still ends in the early return below.
     if (raw instanceof MailIdentity)
        target = (MailIdentity) raw;
     else
     if (raw == null)
        victimFlag = 1; // invalid target

     if ((source == null) || (target == null))
        return (byte) victimFlag;

     // Both ids resolved, so the target is merged into the source and the pair is removed with
     // code 2, whatever its age.
     source.absorb(target);
     target.setFlags( 38 );
     return 2;
   }
  // Keyed by lowercased address; every get, put, insert and find in this class uses
  // getLowerAddress.
  TypedTrie<MailIdentity> messageColumn;
  // Pending pairs of identity UUIDs, where first is looked up as the merge source and second as
  // the target.
  TypedList<UuidPair> bindings;
  PersistentList<MailIdentity> linkedMessages;

  // Holds two UUIDs and the time the pair was made; the StoreTag constructor leaves all three
  // fields unset.
  public static class UuidPair
      { public UuidPair( UUID first, UUID second )
          { this.first = first; this.second = second;
            this.created = DateTime.now();
          }
        UUID first, second;
        DateTime created;
        protected UuidPair ( StoreTag t ) {}
      }
}
