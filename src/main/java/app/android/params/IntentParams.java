package app.android.params;

import common.app.core.settings.PluginSettings;

/**
 * The arguments a screen takes from its Intent: a PluginSettings record whose values are called
 * params.
 */
public class IntentParams extends PluginSettings {
	public class ArrayParam extends StringArraySetting {
		public ArrayParam(String name, String[] defaultValue) {
			super(name, defaultValue);
		}
	}

	public class StringParam extends StringSetting {
		public StringParam(String name, String defaultValue) {
			super(name, defaultValue);
		}
	}

	public class IntParam extends IntSetting {
		public IntParam(String name, int defaultValue) {
			super(name, defaultValue);
		}
	}
}
