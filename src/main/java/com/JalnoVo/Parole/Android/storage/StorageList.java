package com.JalnoVo.Parole.Android.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;

/**
 * The data folders the file picker offers as its roots: this app's and those of the other
 * installed apps that share its user id (and so may read each other's files), each under its app
 * name. The app's own folder is always the first.
 */
public class StorageList {

	/** One app's data folder: its files folder lies below it. */
	public static class Root {
		public final String path;
		public final String label;

		public Root(String path, String label) {
			this.path = path;
			this.label = label;
		}
	}

	public static ArrayList<Root> getRoots(Context context) {
		ArrayList<Root> roots = new ArrayList<Root>();
		PackageManager pm = context.getPackageManager();
		String own = context.getPackageName();
		roots.add(new Root(context.getFilesDir().getParent(), String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()))));
		String[] shared = pm.getPackagesForUid(Process.myUid());
		if (shared == null) return roots;
		for (String pkg : shared) {
			if (pkg.equals(own)) continue;
			try {
				ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
				if (info.dataDir == null || !new File(info.dataDir).canRead()) continue;
				roots.add(new Root(info.dataDir, String.valueOf(pm.getApplicationLabel(info))));
			} catch (PackageManager.NameNotFoundException e) {
				// uninstalled meanwhile
			}
		}
		return roots;
	}
}
