package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.BinaryReader;
import app.serial.Blob;
import app.serial.ByteWriter;
import app.serial.EmptyVisitor;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.Session.Ref;
import app.serial.Persistent;

	class MoveRecordCodec
		extends AbstractHydrator<Records.RecordValue>
	{
		private Property<Ref<Blob>> targetCodec;

		public MoveRecordCodec()
		{
			super((short) 48
				,	Records.RecordValue.class);
			this.setKind
				(	FieldKind.REFERENCE
				);
			this.mode2 = 212;
			this.length = 6;
		}

		@Override
		protected void defineFields()
		{
			this.setBase(property
				(	(short) 54
				,	EmptyVisitor.class
				));

			this.targetCodec = refProperty
				(	(byte) 1
				,	0
				);
		}

		@Override
		public void writeValue
			(	ByteWriter writer
			,	Records.RecordValue dst
			)
		{
			// Null is rejected up front; the record cannot be written without its base fields and
			// target.
			if (dst == null)
				throw new NullPointerException();

			// Base fields are written before the target; readers expect this order.
			getBase().writeFields
				(	writer
				,	dst
				);
			this.targetCodec.writeValue(writer, dst.target);
		}

		@Override
		protected void readFields
			(	BinaryReader reader
			,	Records.RecordValue retval
			)
		{
			// Only the target is read here; readAll handles the base fields.
			retval.target = this.targetCodec.readValue(reader);
		}

		@Override
		protected Records.RecordValue readValue2
			(	BinaryReader reader
			)
		{
			Records.RecordValue record
				= new Records.RecordValue(reader.options);
			// Options from the reader are passed in so the new record matches the stream it came
			// from.
			this.readAll(reader, (Persistent) record);
			return record;
		}
	}
