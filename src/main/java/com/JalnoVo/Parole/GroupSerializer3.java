/*
 * Reads and writes a DownloadQueue as its Persistent base part followed by three persistent lists
 * of ChunkedBuffer. The constructor registers the type, initFields attaches the base hydrator and
 * looks up one list property shared by all three queues, readValue2 builds the empty object from
 * the reader's tag, and configure fills it.
 */
package com.JalnoVo.Parole;

import app.serial.AbstractHydrator;
import app.serial.ByteWriter;
import app.serial.ChunkedBuffer;
import app.serial.FieldKind;
import app.serial.Persistent;
import app.serial.PersistentList;
import app.serial.Property;
import app.serial.BinaryReader;

/** {@link DownloadQueue}. */
class GroupSerializer3 extends AbstractHydrator<DownloadQueue> {
	public GroupSerializer3() {
		super((short) 197, DownloadQueue.class);
		this.setKind(FieldKind.REFERENCE);
		this.typeIndex = 194;
		this.version = 9;
	}
	@Override protected void initFields() {
		this.attach(this.lookupHydrator((short) -36, Persistent.class));
		this.listField = this.lookupHydrator((short) -33, PersistentList.class);
	}
	private Property<PersistentList<ChunkedBuffer>> listField;
	@Override protected DownloadQueue readValue2(BinaryReader scanner) {
		return new DownloadQueue(scanner.tag);
	}
	@Override protected void configure(final BinaryReader scanner, DownloadQueue object) {
		// Reads follow the exact order writeValue uses (background, fetch, removed); since one
		// property serves all three, swapping lines would silently swap the queues.
		object.backgroundQueue = this.listField.readValue(scanner);
		object.fetchQueue = this.listField.readValue(scanner);
		object.removedQueue = this.listField.readValue(scanner);
	}
	@Override public void writeValue(ByteWriter cursor, DownloadQueue value) {
		// A null value throws before anything is written, so no partial record reaches the cursor.
		if (value == null) throw new NullPointerException();
		this.getProperty().writeObject(cursor, value);
		this.listField.writeValue(cursor, value.backgroundQueue);
		this.listField.writeValue(cursor, value.fetchQueue);
		this.listField.writeValue(cursor, value.removedQueue);
	}
}
