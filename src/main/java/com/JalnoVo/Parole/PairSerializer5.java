/*
 * Saves and loads AccountItemLink objects, which hold an account reference and an item reference.
 * writeValue writes the parent hydrator's fields, then the account reference, then the item
 * reference. configure reads the two references back in that order. Both properties come from
 * identical lookups, so their order in the stream is the only thing that tells them apart.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session;

/// <summary>
/// Writes object that associates two IDs
/// </summary>
class PairSerializer5
  extends AbstractHydrator<AccountRefHolders.AccountItemLink>
{
  /// <summary>
  /// Manages persistence of the account reference
  /// </summary>
  private Property<Session.Ref<Link>> accountRefProperty;
  /// <summary>
  /// Manages persistence of the item reference
  /// </summary>
  private Property<Session.Ref<ItemRecord>> itemRefProperty;
  
  /// <summary>
  /// Constructor
  /// </summary>
  public PairSerializer5()
  {
    super( (short) 118,
      AccountRefHolders.AccountItemLink.class);
    setKind(FieldKind.REFERENCE);
    this.mode = 115;
    length = 6;
  }

  @Override
  protected void updateAccessors()
  {
    attach(lookupHydrator(  
      (short) 54, EmptyVisitor.class));
    this.accountRefProperty = lookupHydrator( 
      (short) -34, Session.Ref.class);
    // Same code and class as the account property above, so swapping these assignments would swap
    // account and item on every load.
    this.itemRefProperty = lookupHydrator( 
      (short) -34, Session.Ref.class);
  }

  @Override
  public void writeValue(ByteWriter w,AccountRefHolders.AccountItemLink val)
  {
    // A null link fails before any bytes are written.
    if( null == val ) throw new NullPointerException();
    getParentHydrator().writeFields(w,val);
    accountRefProperty.writeValue(w,val.account);
    itemRefProperty.writeValue(w,val.item);
  }

  @Override
  protected void configure(BinaryReader buf, AccountRefHolders.AccountItemLink link)
  {
    // Account first, then item, to match writeValue.
    link.account = accountRefProperty.readValue(buf);
    link.item = itemRefProperty.readValue(buf);
  }
  
  @Override
  protected AccountRefHolders.AccountItemLink createInstance(BinaryReader buf)
  {
    return new AccountRefHolders.AccountItemLink(buf.session);
  }
}
