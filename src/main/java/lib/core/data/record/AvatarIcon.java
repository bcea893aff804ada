package lib.core.data.record;

import common.app.core.settings.PluginSettings;

/**
 * A state record that the Trust plugin and the app hand each other in a Bundle: a PluginSettings
 * record whose values are called fields.
 */
public class AvatarIcon extends PluginSettings {
	public class BooleanField extends BoolSetting {
		public BooleanField(String name, boolean defaultValue) {
			super(name, defaultValue);
		}
	}

	public class IntField extends IntSetting {
		public IntField(String name, int defaultValue) {
			super(name, defaultValue);
		}
	}

	public class LongField extends LongSetting {
		public LongField(String name, long defaultValue) {
			super(name, defaultValue);
		}
	}

	/** Any value a Bundle can hold. */
	public class ObjectField extends Setting<Object> {
		public ObjectField(String name, Object defaultValue) {
			super(name, defaultValue);
		}
	}

	/** A reference to an object, carried like any other object value. */
	public class RefField extends ObjectField {
		public RefField(String name, Object defaultValue) {
			super(name, defaultValue);
		}
	}
}
