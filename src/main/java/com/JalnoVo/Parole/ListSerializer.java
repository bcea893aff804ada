/*
 * Saves and loads AccountDetails records as a binary stream. writeValue writes the parent
 * hydrator's fields, then the identities through a lazy-value property, then the single identity
 * through the base class's extra slot, then the export session reference. configure reads the last
 * three back in that same order, so the two methods must change together. updateAccessors fills
 * both property fields, so it has to run before either method.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.Session;

/// <summary>
/// Writes the details record with its identities and export reference
/// </summary>
class ListSerializer
  extends AbstractHydrator<AccountRefHolders.AccountDetails>
{
  /// <summary>
  /// Manages persistence of the lazily loaded identities
  /// </summary>
  private Property<LazyValue<Connector.IdentityBlock>> lazyValueProperty;
  /// <summary>
  /// Manages persistence of the export reference
  /// </summary>
  private Property<Session.Ref<ExportSession>> exportRefProperty;
  
  /// <summary>
  /// Constructor
  /// </summary>
  public ListSerializer()
  {
    super((short) 68, AccountRefHolders.AccountDetails.class);
    setKind(FieldKind.REFERENCE);
    this.mode = 232;
    length = 6;
  }
  
  @Override
  protected void updateAccessors()
  {
    attach(lookupHydrator((short) 54, EmptyVisitor.class));
    lazyValueProperty = lookupHydrator((short) -45,LazyValue.class);
    lookupHydrator( (short) 85, Connector.IdentityBlock.class);
    exportRefProperty = makeRefHydrator((byte) 1, 3);
  }

  @Override
  public void writeValue(ByteWriter w,AccountRefHolders.AccountDetails val)
  {
    // A null record is rejected before anything reaches the writer.
    if( null == val ) throw new NullPointerException();
    getParentHydrator().writeFields(w,val);
    lazyValueProperty.writeValue(w,val.identities);
    // configure reads this slot back with readExtra and casts the result to IdentityBlock.
    super.writeExtra(w,val.identity);
    exportRefProperty.writeValue(w,val.export);
  }

  @Override
  protected void configure(BinaryReader buf, AccountRefHolders.AccountDetails val)
  {
    // Read order matches writeValue: identities, identity, export.
    val.identities = lazyValueProperty.readValue(buf);
    val.identity = (Connector.IdentityBlock) super.readExtra(buf);
    val.export = exportRefProperty.readValue(buf);
  }

  @Override
  protected AccountRefHolders.AccountDetails createInstance(BinaryReader buf)
  {
    // Gives configure an empty record bound to the reader's session.
    return new AccountRefHolders.AccountDetails(buf.session);
  }
}
