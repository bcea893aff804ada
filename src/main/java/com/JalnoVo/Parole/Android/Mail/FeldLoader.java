package com.JalnoVo.Parole.Android.Mail;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.serial.StoreTag;

import com.JalnoVo.Android.Tools.AppContext;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.B38.ActivityPasswordGenerator;
import com.JalnoVo.Parole.Android.Classic.FeldDefinitionControl;
import com.JalnoVo.Parole.Android.Classic.FeldTextControl;
import com.JalnoVo.Parole.FlagEntry;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.PropertyList;
import com.JalnoVo.Parole.RecordProxy;
import com.JalnoVo.Parole.TaggedKey;

import java.util.concurrent.CountDownLatch;

/**
 * One field of a node as the user edits it. Made on the loader thread of FelderControl (a
 * LoaderTask), it shows the field's edit dialog on the UI thread and waits until the dialog closes:
 * then getFeld() is the edited field (a copy; null when cancelled) and deleted says it was deleted.
 */
class FeldLoader {
	/** The user deleted the field. */
	boolean deleted;
	private TaggedKey feld;
	private final CountDownLatch closed = new CountDownLatch(1);

	/** A new field of node; flags are the bits of its key. */
	FeldLoader(AppContext context, Node2 node, short flags) {
		this(context, node, new TaggedKey(new FlagEntry(null, null, flags, (byte) 0), ""), true);
	}

	/** The field feld of node. */
	FeldLoader(AppContext context, Node2 node, TaggedKey feld) {
		this(context, node, feld, false);
	}

	private FeldLoader(AppContext context, final Node2 node, final TaggedKey feld, final boolean isNew) {
		final Activity activity = context.activity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isDestroyed()) {
					closed.countDown();
					return;
				}
				Editor editor = new Editor();
				editor.start(FeldLoader.this, node, feld, isNew);
				editor.show(activity.getFragmentManager(), "FeldLoader");
			}
		});
		try {
			closed.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The field as the user left it, null when cancelled or deleted. */
	TaggedKey getFeld() {
		return feld;
	}

	/**
	 * The dialog: the field's value in a FeldTextControl (with the password generator) above its
	 * definition in a FeldDefinitionControl, both working on a copy of the field's key.
	 */
	public static class Editor extends DialogFragment {
		private FeldLoader loader;
		private Node2 node;
		private FlagEntry key;
		private PropertyList.PropertyEntry entry;
		private FeldProxy definition;
		private boolean isNew;
		private FeldTextControl valueControl;

		void start(FeldLoader loader, Node2 node, TaggedKey feld, boolean isNew) {
			this.loader = loader;
			this.node = node;
			this.isNew = isNew;
			this.key = new FlagEntry(feld.getContext());
			final String value = feld.getLabel();
			entry = node.getEntries().new PropertyEntry() {
				@Override
				protected boolean loadValue() {
					return false;
				}

				@Override
				protected String computeName() {
					return value;
				}

				@Override
				public FlagEntry getRawKey() {
					return key;
				}
			};
			definition = new FeldProxy(key);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// made anew by the system (no loader waits for it): nothing to edit
			if (loader == null) dismiss();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			getDialog().setTitle(isNew ? R.string.fe_titleNew : R.string.fe_titleEdit);
			View view = inflater.inflate(R.layout.felder_edit, container, false);
			valueControl = view.findViewById(R.id.fe_value);
			view.findViewById(R.id.fe_delete).setVisibility(isNew ? View.GONE : View.VISIBLE);
			view.findViewById(R.id.fe_generate).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityPasswordGenerator.GeneratorInfo info = valueControl.getPwdGeneratorInfo();
					if (info != null)
						startActivityForResult(ActivityPasswordGenerator.intent(getActivity(), info),
								ActivityPasswordGenerator.REQUEST_GENERATE);
				}
			});
			view.findViewById(R.id.fe_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loader.feld = new TaggedKey(new FlagEntry(key), entry.getName());
					dismiss();
				}
			});
			view.findViewById(R.id.fe_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loader.deleted = true;
					dismiss();
				}
			});
			view.findViewById(R.id.fe_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			return view;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			getChildFragmentManager().beginTransaction()
					.add(R.id.fe_definition, new FeldDefinitionControl(), "definition").commitNow();
		}

		@Override
		public void onStart() {
			super.onStart();
			// once: back from the generator the control and the definition keep their edits
			if (valueControl.getFeld() != null) return;
			valueControl.setFeld(entry);
			((FeldDefinitionControl) getChildFragmentManager().findFragmentByTag("definition")).setTarget(definition);
			// a node's field keeps no priority, only its key: the priority and its title are hidden
			((View) getView().findViewById(R.id.fdc_priority).getParent()).setVisibility(View.GONE);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode != ActivityPasswordGenerator.REQUEST_GENERATE || resultCode != Activity.RESULT_OK) return;
			ActivityPasswordGenerator.GeneratorInfo info = new ActivityPasswordGenerator.GeneratorInfo();
			info.readResult(data);
			valueControl.setPwdGeneratorInfo(info);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			if (loader != null) loader.closed.countDown();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (loader != null) loader.closed.countDown();
		}
	}

	/** The definition of the edited field for FeldDefinitionControl: the copy of its key. */
	private static class FeldProxy extends RecordProxy {
		private final FlagEntry key;

		FeldProxy(FlagEntry key) {
			super((StoreTag) null);
			this.key = key;
		}

		@Override
		protected FlagEntry getRecord() {
			return key;
		}

		// The copy is in no document: FelderControl's list tells the node once the field is taken.
		@Override
		protected void notifyChanged() {
		}

		@Override
		public void markModified() {
		}
	}
}
