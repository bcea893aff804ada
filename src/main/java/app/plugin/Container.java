package app.plugin;

import android.os.Bundle;

import common.app.core.settings.PluginSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * A request or answer exchanged with a plugin in a Bundle: a PluginSettings record whose values are
 * called properties. A list property holds further containers, each in a Bundle of its own.
 */
public class Container extends PluginSettings {
	/** Makes an empty element for a list property to read into. */
	public interface Factory<T extends Container> {
		T create();
	}

	public class StringProperty extends StringSetting {
		public StringProperty(String name) {
			super(name, null);
		}
	}

	public class BooleanProperty extends BoolSetting {
		public BooleanProperty(String name, boolean defaultValue) {
			super(name, defaultValue);
		}
	}

	public class IntProperty extends IntSetting {
		public IntProperty(String name, int defaultValue) {
			super(name, defaultValue);
		}
	}

	public class LongProperty extends LongSetting {
		public LongProperty(String name, long defaultValue) {
			super(name, defaultValue);
		}
	}

	public class ListProperty<T extends Container> extends Setting<List<T>> {
		private final Factory<T> factory;

		public ListProperty(String name, Factory<T> factory) {
			super(name, new ArrayList<T>());
			this.factory = factory;
		}

		@Override
		@SuppressWarnings("deprecation")
		protected void read(Bundle b) {
			ArrayList<Bundle> bundles = b.getParcelableArrayList(key);
			ArrayList<T> list = new ArrayList<>();
			if (bundles != null) {
				for (Bundle e : bundles) {
					T item = factory.create();
					item.readBundle(e);
					list.add(item);
				}
			}
			set(list);
		}

		@Override
		protected void write(Bundle b) {
			ArrayList<Bundle> bundles = new ArrayList<>();
			for (T item : get()) {
				Bundle e = new Bundle();
				item.writeBundle(e);
				bundles.add(e);
			}
			b.putParcelableArrayList(key, bundles);
		}
	}
}
