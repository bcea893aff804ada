package common.app.core.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A record of named, typed values with defaults, carried in a Bundle: the arguments and results
 * that screens and plugins pass in Intents, and saved instance state. A subclass declares its values
 * as fields; each registers itself here in declaration order, and one made without a name is keyed
 * by that position. The other record kinds (IntentParams, IntentExtras, Container, the record
 * AvatarIcon, PreferenceSet) are this record under their own names.
 */
public class PluginSettings {
	private final ArrayList<Setting<?>> settings = new ArrayList<>();

	/** Whether the last read found every value of the record in its source. */
	public boolean valid;

	/** Takes the values the bundle holds; a value it lacks stays as it was. */
	public void readBundle(Bundle bundle) {
		int found = 0;
		if (bundle != null) {
			for (Setting<?> s : settings) {
				if (bundle.containsKey(s.key)) {
					s.read(bundle);
					found++;
				}
			}
		}
		valid = (bundle != null) && (found == settings.size());
	}

	public void writeBundle(Bundle bundle) {
		for (Setting<?> s : settings) s.write(bundle);
	}

	public void readIntent(Intent intent) {
		readBundle((intent == null) ? null : intent.getExtras());
	}

	public void writeIntent(Intent intent) {
		Bundle extras = new Bundle();
		writeBundle(extras);
		intent.putExtras(extras);
	}

	/** Reads the Intent an activity returned as its result. */
	public void readResult(Intent data) {
		readIntent(data);
	}

	protected List<Setting<?>> getSettings() {
		return settings;
	}

	/** Called after set() gave a setting a new value. */
	protected void onChanged(Setting<?> setting) {
	}

	/** Puts a value into a Bundle under the type it has; a list is a list of strings. */
	@SuppressWarnings("unchecked")
	protected static void put(Bundle b, String key, Object v) {
		if ((v == null) || (v instanceof String)) b.putString(key, (String) v);
		else if (v instanceof Boolean) b.putBoolean(key, (Boolean) v);
		else if (v instanceof Integer) b.putInt(key, (Integer) v);
		else if (v instanceof Long) b.putLong(key, (Long) v);
		else if (v instanceof Float) b.putFloat(key, (Float) v);
		else if (v instanceof String[]) b.putStringArray(key, (String[]) v);
		else if (v instanceof int[]) b.putIntArray(key, (int[]) v);
		else if (v instanceof ArrayList) b.putStringArrayList(key, (ArrayList<String>) v);
		else if (v instanceof Bundle) b.putBundle(key, (Bundle) v);
		else if (v instanceof Parcelable) b.putParcelable(key, (Parcelable) v);
		else if (v instanceof CharSequence) b.putCharSequence(key, (CharSequence) v);
		else b.putSerializable(key, (Serializable) v);
	}

	/** The strings of a JSON array text, null for none. */
	private static ArrayList<String> strings(Object stored) {
		if (stored == null) return null;
		try {
			JSONArray a = new JSONArray(stored.toString());
			ArrayList<String> list = new ArrayList<>(a.length());
			for (int i = 0; i < a.length(); i++) list.add(a.isNull(i) ? null : a.getString(i));
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	/** One named value: get() gives the default until a value is set or read. */
	public class Setting<T> {
		public final String key;
		public final T defaultValue;
		/** Kept in the app's preferences when the record is a PreferenceSet. */
		public boolean persistent = true;
		private T value;
		private boolean isSet;

		public Setting(String name, T defaultValue) {
			key = (name != null) ? name : "#" + settings.size();
			this.defaultValue = defaultValue;
			settings.add(this);
		}

		public T get() {
			return isSet ? value : defaultValue;
		}

		public void set(T v) {
			value = v;
			isSet = true;
			onChanged(this);
		}

		@SuppressWarnings({"unchecked", "deprecation"})
		protected void read(Bundle b) {
			value = (T) b.get(key);
			isSet = true;
		}

		protected void write(Bundle b) {
			put(b, key, get());
		}

		/** Takes the value stored under key, if there is one. */
		public void load(Map<String, ?> stored) {
			if (!stored.containsKey(key)) return;
			value = fromStored(stored.get(key));
			isSet = true;
		}

		/** Stores a value that was set or read; null removes it, so the default comes back. */
		public void save(SharedPreferences.Editor e) {
			if (!isSet) return;
			Object v = toStored(value);
			if (v == null) e.remove(key);
			else if (v instanceof Boolean) e.putBoolean(key, (Boolean) v);
			else if (v instanceof Integer) e.putInt(key, (Integer) v);
			else if (v instanceof Long) e.putLong(key, (Long) v);
			else if (v instanceof Float) e.putFloat(key, (Float) v);
			else e.putString(key, v.toString());
		}

		/** The value as preferences keep it: plain values as they are, arrays and lists as JSON text. */
		protected Object toStored(T v) {
			return v;
		}

		@SuppressWarnings("unchecked")
		protected T fromStored(Object stored) {
			return (T) stored;
		}
	}

	public class BoolSetting extends Setting<Boolean> {
		public BoolSetting(String name, boolean defaultValue) {
			super(name, defaultValue);
		}
	}

	public class IntSetting extends Setting<Integer> {
		public IntSetting(String name, int defaultValue) {
			super(name, defaultValue);
		}
	}

	public class LongSetting extends Setting<Long> {
		public LongSetting(String name, long defaultValue) {
			super(name, defaultValue);
		}
	}

	public class FloatSetting extends Setting<Float> {
		public FloatSetting(String name, float defaultValue) {
			super(name, defaultValue);
		}
	}

	public class StringSetting extends Setting<String> {
		public StringSetting() {
			this(null, null);
		}

		public StringSetting(String name, String defaultValue) {
			super(name, defaultValue);
		}
	}

	public class StringArraySetting extends Setting<String[]> {
		public StringArraySetting(String name, String[] defaultValue) {
			super(name, defaultValue);
		}

		@Override
		protected Object toStored(String[] v) {
			return (v == null) ? null : new JSONArray(Arrays.asList(v)).toString();
		}

		@Override
		protected String[] fromStored(Object stored) {
			ArrayList<String> list = strings(stored);
			return (list == null) ? null : list.toArray(new String[0]);
		}
	}

	public class StringListSetting extends Setting<ArrayList<String>> {
		public StringListSetting(String name) {
			super(name, null);
		}

		@Override
		protected Object toStored(ArrayList<String> v) {
			return (v == null) ? null : new JSONArray(v).toString();
		}

		@Override
		protected ArrayList<String> fromStored(Object stored) {
			return strings(stored);
		}
	}

	public class IntArraySetting extends Setting<int[]> {
		public IntArraySetting(String name) {
			super(name, null);
		}

		@Override
		protected Object toStored(int[] v) {
			if (v == null) return null;
			JSONArray a = new JSONArray();
			for (int i : v) a.put(i);
			return a.toString();
		}

		@Override
		protected int[] fromStored(Object stored) {
			ArrayList<String> list = strings(stored);
			if (list == null) return null;
			int[] v = new int[list.size()];
			for (int i = 0; i < v.length; i++) v[i] = Integer.parseInt(list.get(i));
			return v;
		}
	}
}
