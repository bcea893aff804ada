/*
 * Converts AccountRefHolders.AccountRefs to and from the binary store format. One list codec, made
 * in initFields, serves all three fields. writeValue emits primary, secondary and tertiary in that
 * order, and readInto reads them back in the same order. Changing either sequence alone would load
 * the values into the wrong fields.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.LazyValue;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.Resolver;
import app.serial.ByteWriter;

class AccountRefsSerializer extends AbstractHydrator<AccountRefHolders.AccountRefs>
	{
	private Property<LazyValue<Connector.IdentityBlock>> refsCodec;

	public AccountRefsSerializer()
		{
		super((short) 52, AccountRefHolders.AccountRefs.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 216;
		this.length = 6;
		}

	@Override
	protected void initFields()
		{
		this.register(this.lookupHydrator((short) 54, EmptyVisitor.class));
		// This single codec instance is shared by all three fields, so they must keep the same
		// value type.
		this.refsCodec = this.makeListHydrator((byte) 0, 1);
		}

	@Override
	public void writeValue(ByteWriter w, AccountRefHolders.AccountRefs v)
		{
		if (v == null) throw new NullPointerException();
		this.getRootProperty().writeObject(w, v);
		this.refsCodec.writeValue(w, v.primary);
		this.refsCodec.writeValue(w, v.secondary);
		this.refsCodec.writeValue(w, v.tertiary);
		}

	@Override
	protected void readInto(BinaryReader w, AccountRefHolders.AccountRefs v)
		{
		v.primary = this.refsCodec.readValue(w);
		v.secondary = this.refsCodec.readValue(w);
		v.tertiary = this.refsCodec.readValue(w);
		}

	@Override
	protected AccountRefHolders.AccountRefs decodeValue(BinaryReader w)
		{
		AccountRefHolders.AccountRefs v = new AccountRefHolders.AccountRefs(w.source);
		// Unlike the single-ref serializer, decoding reads the fields at once through readFields,
		// with the new object passed as the Resolver.
		this.readFields(w, (Resolver) v);
		return v;
		}
	}
