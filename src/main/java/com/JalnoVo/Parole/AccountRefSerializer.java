/*
 * Converts AccountRefHolders.AccountRef objects to and from the binary store format. A write emits
 * the root property's part of the object and then the single ref field. readInto reads that field
 * back with the same codec, so both methods must keep the same order.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Session;
import app.serial.ByteWriter;

class AccountRefSerializer extends AbstractHydrator<AccountRefHolders.AccountRef>
	{
	private Property<Session.Ref<Link>> refsCodec;

	public AccountRefSerializer()
		{
		super((short) 164, AccountRefHolders.AccountRef.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 161;
		this.length = 6;
		}

	@Override
	protected void initFields()
		{
		this.register(this.lookupHydrator((short) 54, EmptyVisitor.class));
		this.refsCodec = this.lookupHydrator((short) -34, Session.Ref.class);
		}

	@Override
	public void writeValue(ByteWriter w, AccountRefHolders.AccountRef v)
		{
		// A null value is rejected with a NullPointerException rather than written.
		if (v == null) throw new NullPointerException();
		this.getRootProperty().writeObject(w, v);
		this.refsCodec.writeValue(w, v.ref);
		}

	@Override
	protected void readInto(BinaryReader w, AccountRefHolders.AccountRef v)
		{
		v.ref = this.refsCodec.readValue(w);
		}

	@Override
	protected AccountRefHolders.AccountRef decodeValue(BinaryReader w)
		{
		// Only the object is built here, from the reader's source. Its ref field stays unset until
		// readInto fills it.
		return new AccountRefHolders.AccountRef(w.source);
		}
	}
