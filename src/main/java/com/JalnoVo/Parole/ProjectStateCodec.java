/*
 * Serializes a Records.Config. After the visitor base fields come a flag, an owner document
 * reference, a filter list, and encryptor and cipher references. Then come an account list, the
 * current account, an item list, lazy layout rules and a profile list. Write and read cover these
 * ten fields in one fixed order, and create provides the empty Config that read fills.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Filter;
import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.Session;

class ProjectStateCodec extends AbstractHydrator<Records.Config> {
   private Property<Boolean> flagCodec;
   private Property<Session.Ref<Document>> ownersCodec;
   private Property<PersistentList<Filter>> unitsCodec;
   private Property<Session.Ref<PaddedKeyEncryptor>> signalsCodec;
   private Property<Session.Ref<CipherStream>> keySetCodec;
   private Property<PersistentList<Link>> markersCodec;
   private Property<Session.Ref<Link>> targetsCodec;
   private Property<PersistentList<Persistent>> cellsCodec;
   private Property<LazyValue<AccountRefHolders.LayoutRule>> layoutItemsCodec;
   private Property<PersistentList<Profile>> panelsCodec;

   public ProjectStateCodec() {
      super((short)5, Records.Config.class);
      this.setFieldKind(FieldKind.REFERENCE);
      this.mode2 = 5;
      this.length = 6;
   }

   @Override
   protected void registerFields() {
      this.setParent(this.addProperty((short) 54, EmptyVisitor.class));
      this.flagCodec = this.addProperty((short) -1, Boolean.TYPE);
      // Reference properties here all use code -34, and list properties use -33. Each field still
      // gets its own Property handle, and the handle used in write and read is what pairs it with
      // a field.
      this.ownersCodec = this.addProperty((short) -34, Session.Ref.class);
      this.unitsCodec = this.addProperty((short) -33, PersistentList.class);
      this.signalsCodec = this.addProperty((short) -34, Session.Ref.class);
      this.keySetCodec = this.addProperty((short) -34, Session.Ref.class);
      this.markersCodec = this.addProperty((short) -33, PersistentList.class);
      this.targetsCodec = this.addProperty((short) -34, Session.Ref.class);
      this.cellsCodec = this.addProperty((short) -33, PersistentList.class);
      this.layoutItemsCodec = this.addProperty((short) -45, LazyValue.class);
      this.panelsCodec = this.addProperty((short) -33, PersistentList.class);
   }

   @Override
   public void write(ByteWriter writer, Records.Config config) {
      if (config == null) {
         throw new NullPointerException();
      } else {
         this.base().writeFields(writer, config);
         // Handle names do not match the fields they carry; for example, signalsCodec writes
         // encryptor and markersCodec writes accounts. When editing, go by the field, not the
         // handle name.
         this.flagCodec.write(writer, config.flag);
         this.ownersCodec.write(writer, config.owner);
         this.unitsCodec.write(writer, config.filters);
         this.signalsCodec.write(writer, config.encryptor);
         this.keySetCodec.write(writer, config.cipher);
         this.markersCodec.write(writer, config.accounts);
         this.targetsCodec.write(writer, config.account);
         this.cellsCodec.write(writer, config.items);
         this.layoutItemsCodec.write(writer, config.layoutRules);
         this.panelsCodec.write(writer, config.profiles);
      }
   }

   @Override
   protected void read(BinaryReader reader, Records.Config config) {
      // Read starts at flag because the base fields are not read in this method. Every line after
      // that must match write line for line.
      config.flag = this.flagCodec.read(reader).booleanValue();
      config.owner = this.ownersCodec.read(reader);
      config.filters = this.unitsCodec.read(reader);
      config.encryptor = this.signalsCodec.read(reader);
      config.cipher = this.keySetCodec.read(reader);
      config.accounts = this.markersCodec.read(reader);
      config.account = this.targetsCodec.read(reader);
      config.items = this.cellsCodec.read(reader);
      config.layoutRules = this.layoutItemsCodec.read(reader);
      config.profiles = this.panelsCodec.read(reader);
   }

   @Override
   protected Records.Config create(BinaryReader reader) {
      // create only passes the reader's options to the constructor; read then assigns the ten
      // fields.
      return new Records.Config(reader.options);
   }
}
