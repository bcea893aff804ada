/*
 * Saves and loads KeyedTransformChain objects as the parent hydrator's fields, then the encoded
 * key bytes, then the list of filters. updateAccessors attaches the hydrator looked up for Filter
 * and fills the two properties. writeValue and configure must both keep the key before the
 * transformers. createInstance binds the new chain to the reader's session before configure fills
 * it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.PersistentList;
import app.serial.Property;

class PayloadSerializer
  extends AbstractHydrator<KeyedTransformChain> {

  /// <summary>
  /// Manages persistence of a the encoded key for a transform chain
  /// </summary>
  private Property<byte[]> encodedKeyProperty;
  /// <summary>
  /// Manages persistence of the list of wrapping buffer filters
  /// </summary>
  private Property<PersistentList<Filter>> transformersProperty;

  /// <summary>
  /// Constructor
  /// </summary>
  public PayloadSerializer()
  {
    super( (short) 182, 
      KeyedTransformChain.class);
    setKind(FieldKind.REFERENCE);
    this.mode = 179;
    length = 8;
  }

  @Override
  protected void updateAccessors()
  {
    attach(lookupHydrator(  
      (short) -44, Filter.class));
    this.encodedKeyProperty = lookupHydrator( 
      (short) -20, byte[].class);
    this.transformersProperty = lookupHydrator( 
      (short) -33, PersistentList.class);
  }

  @Override
  public void writeValue(ByteWriter w,KeyedTransformChain val)
  {
    // Null chains fail before anything is written.
    if( null == val ) throw new NullPointerException();
    getParentHydrator().writeFields(w,val);
    encodedKeyProperty.writeValue(w,val.encodedKey);
    transformersProperty.writeValue(w,val.transformers);
  }

  @Override
  protected void configure(BinaryReader buf, KeyedTransformChain chain)
  {
    // Key, then transformers, the order writeValue uses.
    chain.encodedKey = encodedKeyProperty.readValue(buf);
    chain.transformers = transformersProperty.readValue(buf);
  }

  @Override
  protected KeyedTransformChain createInstance(BinaryReader buf)
  {
    return new KeyedTransformChain(buf.session);
  }
}
