/*
 * Serves quick-info fragments as template pages and owns the catalog, shared statically and
 * guarded by locking on it. The catalog is read from "quickinfo.xml" and every file it includes,
 * from the "raw/" resources.
 */
package com.JalnoVo.Parole.Android.Hilfe;

import android.text.TextUtils;
import android.util.Log;

import com.JalnoVo.MiniWeb.AndroidResourceProvider;
import com.JalnoVo.MiniWeb.FileSource;
import com.JalnoVo.MiniWeb.PageDirectiveHandler;
import com.JalnoVo.MiniWeb.QueryParams;
import com.JalnoVo.MiniWeb.Template;
import com.JalnoVo.MiniWeb.TemplatePageResources;
import com.JalnoVo.MiniWeb.WebServer;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class QuickInfoPage extends TemplatePageResources {

	/**
	 * Shared by every page instance and by QuickInfoController; all loading synchronizes on this
	 * object.
	 */
	static QuickInfoCatalog loader = new QuickInfoCatalog();
	static boolean loaded = false;

	private static void loadDocument(AndroidResourceProvider resources) throws IOException, SAXException {
		loader.clear();
		loader.addSource("quickinfo.xml");

		String url;
		// Each include is read and parsed until nextInclude yields null. A missing file or a
		// parser setup error is logged and skipped, while IOException and SAXException abort and
		// leave loaded false.
		while ((url = loader.nextInclude()) != null) {
			String text = PageDirectiveHandler.readText(resources.relativePath("raw/" + url));
			if (text == null) {
				Log.w("QuickInfoPage", "no url " + url);
				continue;
			}
			try {
				loader.parse(text);
			} catch (ParserConfigurationException e) {
				Log.e("QuickInfoPage", "load", e);
			}
		}
		loaded = true;
	}

    /**
     * The "b" parameter names a fragment, whose rendered template becomes the "quickinfo" value.
     * Without a match, "i" or else "b" is shown as HTML-encoded text.
     */
    @Override
	protected void handle() {
		resolveResources(writer);
        QueryParams params = connection.reader.getQueryParams();

		String b = params.get("b");

        QuickInfoCatalog.Fragment fragment = null;
		if (b != null) {
			resolveResources(writer);
			fragment = loader.getFragment(b);
		}

		if (fragment != null) {

            // render the fragment selected by the b parameter
			Template quickinfo = new Template(fragment.source);
			resolveResources(quickinfo);
			this.writer.setValue("quickinfo", quickinfo.render());
            return;
		}

        // no fragment found: show the i parameter, else the b parameter as text
        b = params.get("i");

        if (b==null) b = params.get("b");
        if (b != null) {
            this.writer.setValue("quickinfo", TextUtils.htmlEncode(b));
        }
	}

	public static boolean ensureContext() {
		synchronized (loader) {
			return loaded;
		}
	}

	public static void loadFromResources(AndroidResourceProvider source) throws IOException, SAXException {

		if (source == null) return;

		synchronized (loader) {
			loadDocument(source);
		}
	}

	public static void loadFromSite(WebServer server) {

		if (server == null) return;

		synchronized (loader) {
			// Loads at most once; loadFromResources ignores this flag and reloads.
			if (loaded) return;

			FileSource source = server.getConfig().getFilters().findMount("/res");
			// Only a "/res" mount backed by Android resources can supply the raw files; otherwise
			// nothing is loaded.
			if (!(source instanceof AndroidResourceProvider)) return;

			try {
				loadDocument((AndroidResourceProvider) source);
			} catch (IOException e) {
				Log.e("QuickInfoPage", "load", e);
			} catch (SAXException e) {
				Log.e("QuickInfoPage", "load", e);
			}
		}
	}

}
