/*
 * Converts NodeContainer objects to and from the binary store format, with the Persistent hydrator
 * registered as its parent. writeValue writes the root property's part and then the nodes list.
 * readInto reads nodes back with the same list codec in the same position.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.FieldKind;
import app.serial.PersistentList;
import app.serial.Persistent;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.ByteWriter;

class NoteListSerializer extends AbstractHydrator<NodeContainer>
	{
	private Property<PersistentList<ItemStatus>> itemsCodec;

	public NoteListSerializer()
		{
		super((short) 138, NodeContainer.class);
		this.setFieldKind(FieldKind.REFERENCE);
		this.mode2 = 135;
		this.length = 6;
		}

	@Override
	protected void initFields()
		{
		this.register(this.lookupHydrator((short) -36, Persistent.class));
		this.itemsCodec = this.lookupHydrator((short) -33, PersistentList.class);
		}

	@Override
	public void writeValue(ByteWriter w, NodeContainer v)
		{
		// A null container is rejected with a NullPointerException before anything is written.
		if (v == null) throw new NullPointerException();
		this.getRootProperty().writeObject(w, v);
		this.itemsCodec.writeValue(w, v.nodes);
		}

	@Override
	protected void readInto(BinaryReader w, NodeContainer v)
		{
		v.nodes = this.itemsCodec.readValue(w);
		}

	@Override
	protected NodeContainer decodeValue(BinaryReader w)
		{
		// Decoding only constructs the container from the reader's source; nodes stays unset until
		// readInto runs.
		return new NodeContainer(w.source);
		}
	}
