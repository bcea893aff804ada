package com.JalnoVo.Parole;

import app.serial.LazyValue;
import app.serial.Persistent;
import app.serial.Filter;
import app.serial.Session;
import app.serial.StoreTag;

/** Original and current text values. */
public class NameEntry
	extends Persistent
{
	LazyValue<String> original;
	LazyValue<String> current;

	/** @param value1 initial original
	   @param value2 initial current */
	NameEntry(Session session, String value1, String value2)
	{	super(session, true);
		// Both values share the document's filter, so they are stored the same way.
		Document doc = DocumentRoot.documentFrom (session);
		Filter self = doc.getFilter();
		this.original = new LazyValue<>(self, value1);
		this.current = new LazyValue<>(self, value2);
	}

	/** Sets the current value; false if it could not be stored. */
	public boolean setCurrent (String newValue)
	{	if (this.current == null)
		{	Document doc = DocumentRoot.getDocument(this);
			if (doc == null) return false;
			Filter self = doc.getFilter();
			this.current = new LazyValue<> (self, newValue);
		}
		else
		{	boolean got = this.current.set (newValue);
			if (!got) return false;
		}

		// Marked only after the value was accepted, so a failed set leaves the entry unchanged.
		this.markModified();
		return true;
	}
	
	//------------------------------------------------------------
	/** Payload text, or null */
	public String getCurrent() {
	  // An empty stored value reads back as null, not as an empty string.
	  return LazyValue.isNullOrEmpty(current)
	      ? null
	      : current.tryGet();
	}

	/** Payload text, or null */
  public String getOriginal() {
    return LazyValue.isNullOrEmpty(original)
        ? null
        : original.tryGet();
  }
	
//============================================================
// Serial I/O support
  protected NameEntry(StoreTag td)
  {	super (td, true);
  }

}
