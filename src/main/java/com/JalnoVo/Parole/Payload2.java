/*
 * Holds an encrypted content blob with a label and a DateTime, and can re-encrypt or copy itself.
 * recode decrypts content to a string with one cipher and encrypts it with another, replacing the
 * array. The nested PayloadSerializer writes content, label and attributes and reads them back in
 * that order. It reads into an instance made by the tag constructor, which leaves every field null
 * until configure runs.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.DateTime;
import app.serial.FieldKind;
import app.serial.Property;
import app.serial.BinaryReader;
import app.serial.StoreTag;
import com.JalnoVo.Parole.crypto.AbstractCipher;
import java.io.UnsupportedEncodingException;

@annotations.Versioned
@annotations.HydrateOptions(level = annotations.HydrateLevel.Values, uses = 2)
public class Payload2 {
	public DateTime attributes;
	public byte[] content;
	public String label;

	boolean recode(AbstractCipher decoder, AbstractCipher encoder) {
		// Null content has nothing to recode and reports false. On an encoding failure the stack
		// trace is printed, content keeps its old bytes and false is returned.
		if (content == null) return false;
		try {
                String data = decoder.decryptToString(content);
                content = encoder.encryptString(data);
                return true;
        } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
        }
	}

	/**
	 * Instances built this way start with attributes at DateTime.EPOCH rather than null.
	 */
	public Payload2() { attributes = DateTime.EPOCH; }
	
	@Override
	public Payload2 clone() {
		Payload2 result = new Payload2();
		result.attributes = (DateTime) attributes.clone();
		// The array is cloned, so later changes to either object's bytes stay separate.
		result.content = (content == null) ? null : content.clone();
		// String labels are immutable
		result.label = label;
		return result;
	}

	public static class PayloadSerializer extends AbstractHydrator<Payload2> {
		private Property<DateTime> attributes;
		private Property<byte[]> content;
		private Property<String> label;
	
		public PayloadSerializer() {
			super((short) 7, Payload2.class);
			// Unlike the other serializers here, it sets VALUEREFERENCE and resolves no base
			// hydrator.
			setFieldKind(FieldKind.VALUEREFERENCE);
		}
		@Override
		protected void updateAccessors() {
			content = lookupHydrator((short) -20, byte[].class);
			label = lookupHydrator((short) -29, String.class);
			lookupHydrator((short) 15, VersionStamp.class);
			attributes = lookupHydrator((short) -55, DateTime.class);
		}
		@Override
		public void writeValue(ByteWriter y, Payload2 instance) {
			if (instance == null) throw new NullPointerException();
			content.writeValue(y, instance.content);
			label.writeValue(y, instance.label);
			attributes.writeValue(y, instance.attributes);
		}
		@Override
		protected void configure(BinaryReader w, Payload2 instance) {
			instance.content = content.readValue(w);
			instance.label = label.readValue(w);
			instance.attributes = attributes.readValue(w);
		}
		@Override
		protected Payload2 readValue2(BinaryReader w) {
			Payload2 result = new Payload2(w.tag);
			return result;
		}
	}
	protected Payload2(StoreTag marker) {}
}
