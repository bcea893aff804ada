/*
 * Runs an embedded HTTP server on the device that serves app resources and streams attachments or
 * vault segments under generated names. Callers register content through getAttachmentUrl,
 * cacheAttachmentUrl or cacheVaultUrl. These start the server through ensureStarted and store a
 * CacheEntry keyed by its name. ResourceHandler looks up each incoming path in that map and opens
 * a fresh EntryStream reading from the attachment or segment. The cache map is also the lock that
 * guards the server field. clearCache stops the server and drops all entries, and the next
 * registration restarts the same server.
 */
package com.JalnoVo.Parole.Android;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import app.serial.ByteSources;
import app.serial.Segment;
import app.serial.SkipSource;

import app.util.StringUtils;
import app.util.UuidUtils;
import app.util.WrappedException;

import com.JalnoVo.MiniWeb.AndroidResourceProvider;
import com.JalnoVo.MiniWeb.ClientSession;
import com.JalnoVo.MiniWeb.DataSource;
import com.JalnoVo.MiniWeb.EventType;
import com.JalnoVo.MiniWeb.FallbackResourceProvider;
import com.JalnoVo.MiniWeb.FileSource;
import com.JalnoVo.MiniWeb.Request;
import com.JalnoVo.MiniWeb.ServerConfig;
import com.JalnoVo.MiniWeb.ServerEvent;
import com.JalnoVo.MiniWeb.StaticFileHandler;
import com.JalnoVo.MiniWeb.UrlCodec;
import com.JalnoVo.MiniWeb.WebServer;
import com.JalnoVo.Parole.Android.Attach.AttachTypes;
import com.JalnoVo.Parole.Android.Hilfe.HelpPage;
import com.JalnoVo.Parole.Android.Hilfe.quickinfo.IconAttributes;
import com.JalnoVo.Parole.MimeContent;
import com.JalnoVo.Parole.Node2;
import com.JalnoVo.Parole.Node2.ChildLink;
import com.JalnoVo.Parole.storage.TokenText;

import lombok.SneakyThrows;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

public class LocalWebService
{ 
	/**
	 * Maps entry names (paths under the server root) to entries. cacheAttachmentUrl can store a
	 * null value here to reserve a name while its entry is being built.
	 */
	private HashMap<String, CacheEntry> cache = new HashMap<String, CacheEntry>(); 
	private Context appContext ; 
	/**
	 * ensureStarted creates this lazily and nothing resets it to null; clearCache only stops it.
	 */
	private WebServer server ; 

	//{{{ Constructor}}}
	public LocalWebService(Context context) 
	{ 
		appContext = context ; 
		if (appContext != null) 
			appContext = appContext.getApplicationContext(); 
		//getApplicationContext() may give null: keep the given context
		if (appContext == null) 
			appContext = context ; 
	} 

	//{{{ - createServerConfig(): ServerConfig}}}
	private ServerConfig createServerConfig() 
	{ 
		ServerConfig cfg = new ServerConfig(); 
		cfg.registerDefaultMimes(); 
		cfg.registerVideoMime(); 
		cfg.addMimeType(".ico", "image/x-icon"); 

		// This value is never used to start: ensureStarted sets 8536 plus a random offset from 0
		// to 99 before every start attempt.
		cfg.setPort(8536); 

		//Serve the cached entries
		cfg.getFilters().add(new ResourceHandler("")); 

		//Add external resource file dir
		FallbackResourceProvider overlayRes = null; 

		// A new registry is built for each config. The overlay directory replaces the app's
		// resources only when the menu plugin is loaded and TokenText yields a file.
		PluginRegistry plugs = new PluginRegistry(appContext);

		if (plugs.hasMenuPlugin())
		{ 
			TokenText tt = new TokenText(appContext);  
			java.io.File ct = tt.getFile(); 
			if (ct != null) 
			{ 
				overlayRes = new FallbackResourceProvider("res", 
					ct.getAbsolutePath(), appContext);  
			} 
		} 

		//Without an overlay, serve the app's own resources
		cfg.addFilter(overlayRes == null ?  
			new AndroidResourceProvider("res", appContext) 
			: overlayRes 
		); 

		// Each attachment extension x is registered as ".x" with the MIME type AttachTypes gives
		// for x.
		cfg.registerAspRoute(); 

		//Attachment types
		for (String ext : AttachTypes.getExtensions())
			cfg.addMimeType("." + ext, AttachTypes.mimeFor(ext));  



		return cfg; 
	} 

	//{{{ + resolveUrl(String): String}}}
	/**
	* @param rUrl URL relative to the mini web root
	* @return The URL under the server's base URL,
	*	NULL if rUrl is NULL or there is no server.
	**/
	public String resolveUrl(String rUrl) 
	{ 
		if (rUrl == null) 
			return null; 

		synchronized (cache) 
		{  
			if (server == null) 
				return null; 
			// For base B and name n this gives B + "/" + n, with no check that n is cached.
			return server.getConfig().getBaseUrl() + "/" + rUrl; 
		} 
	} 

	//{{{ + isRunning(): boolean}}}
	public boolean isRunning() 
	{ 
		synchronized (cache)
		{ 
			return (server != null && server.isRunning()); 
		} 
	} 

	//{{{ + removeCacheEntry(String)}}}
	public void removeCacheEntry(String chKey)
	{ 
		if (chKey == null) 
			return; 

		synchronized (cache) 
		{ 
			cache.remove(chKey);  
		} 
	} 

	//{{{ + clearCache()}}}
	public void clearCache() 
	{ 
		synchronized (cache)
		{ 
			// The server stays non-null after stopping, so ensureStarted later restarts this
			// instance on a new random port instead of building a new config.
			if (server != null) 
				server.stop(); 
			cache.clear();  
		} 
	} 

	//{{{ + getAttachmentUrl(ChildLink): String}}}
	public String getAttachmentUrl(ChildLink link) 
	{ 
		if (link == null) 
			return null; 

		//Reuse an existing entry for this link
		synchronized (cache) 
		{ 
			// This is a linear scan with identity comparison, so an equal but distinct ChildLink
			// gets a new entry.
			Iterator<CacheEntry> it = cache.values().iterator(); 
			while (it.hasNext()) 
			{ 
				CacheEntry ce = it.next(); 
				if (ce != null && ce.attachment == link) 
					return ce.url; 
			} 
		} 

		// The result is ignored; the running check below covers a failed start.
		ensureStarted();  

		CacheEntry streamref = new CacheEntry(link); 

		synchronized (cache) 
		{ 
			// If startup failed, nothing is stored and the caller gets null.
			if (server == null || !server.isRunning()) 
				return null; 
			cache.put(streamref.url, streamref);  
		} 

		return streamref.url; 
	} 

	//{{{ + hasRawResource(String): boolean}}}
	/**
	* @param rawResourceName Name of the raw
	*	resource to find.
	**/
	public boolean hasRawResource(String rawResourceName) 
	{ 
		synchronized (cache) 
		{ 
			if (server == null)
				return false; 

			//Check MiniWeb if the resource is there
			if (StringUtils.isEmpty(rawResourceName))
				return false; 

			try
			{ 
				// Asks the server whether this path exists for the session owner of a request
				// built for it. A malformed name raises URISyntaxException, which yields false.
				String url = "/res/raw/" + rawResourceName; 
				Request exchange = 
					server.getConfig().createExchange(url); 
				if (exchange == null || exchange.sessionOwner == null) 
					return false; 

				return exchange.sessionOwner.exists(url); 
			} 
			catch (URISyntaxException urise) 
			{ 
				return false; 
			} 
		} 
	} 

	//{{{ + ensureStarted(): boolean}}}
	/**
	* Ensure the server is ready to accept incoming calls
	**/
	public boolean ensureStarted() 
	{ 
		synchronized (cache) 
		{ 
			if (server == null || !server.isRunning()) 
			{ 
				// Only the first call builds the server, listener and default page; later calls
				// with a stopped server just retry start.
				if (server == null) 
				{ 
					server = new WebServer(createServerConfig());  
					server.setListener(new WebServer.EventListener() 
						{ 
							@Override
							public void onEvent(ServerEvent ev)
							{ 
								// Only server exceptions are logged; other event types are
								// ignored.
								if (ev.type == EventType.ServerException) 
									Log.e("WebService", ev.message);  
							} 
						}); 

					server.setDefaultPage(HelpPage.class.getName()); 
				} 
				// The loop makes up to 10 attempts, each on port 8536 + nextInt(100), from 8536 to
				// 8635; for example, 42 gives 8578. After ten failures it returns false, and the
				// server stays non-null but stopped.
				Random random = new Random(); 

				//Try random ports until the server starts
				for (int tries = 0; !server.isRunning(); tries++)
				{ 
					if (tries >= 10)
						return false; 
					server.getConfig().setPort(8536 + random.nextInt(100)); 

					server.start(); 
					if (server.isRunning()) 
						return true; 
				} 
				return false; 
			} 
		} 

		// Reached when the server already runs.
		return true; 
	} 

	//{{{ + getServer(): WebServer}}}
	public WebServer getServer() 
	{  
		// This read is not locked and returns null before the first ensureStarted.
		return server;  
	} 

	//{{{ + cacheVaultUrl(Segment, String): String}}}
	public String cacheVaultUrl(Segment vault, String mimeType) 
	{ 
		if (vault == null) 
			return null; 

		ensureStarted(); 

		synchronized (cache) 
		{ 
			if (server == null || !server.isRunning()) 
				return null; 
		} 

		// A vault always gets a fresh random name. The given mimeType picks the extension, and
		// null becomes application/octet-stream.
		CacheEntry streamref = new CacheEntry(vault, mimeType); 

		// The lock was released while the entry was built, so a concurrent clearCache may have
		// stopped the server; check again before storing.
		synchronized (cache) 
		{ 
			if (server == null || !server.isRunning()) 
				return null; 
			cache.put(streamref.url, streamref);  
		} 

		return streamref.url; 
	} 

	//{{{ + cacheAttachmentUrl(ChildLink, String): String}}}
	/**
	* @param chName resource name on cache
	**/
	public String cacheAttachmentUrl(ChildLink link, String chName) 
	{ 
		if (link == null || StringUtils.isEmpty(chName))
			return null; 

		synchronized (cache) 
		{ 
			Iterator<CacheEntry> it = cache.values().iterator(); 
			while (it.hasNext()) 
			{ 
				CacheEntry ce = it.next(); 
				if (ce == null || !StringUtils.equalsNullSafe(ce.url, chName))
					continue; 

				// If an entry already uses the name, the same link object returns chName and any
				// other link returns null.
				return ce.attachment == link ? chName : null;  
			} 

			//Reserve the name until the entry is ready
			cache.put(chName, null); 
		} 

		ensureStarted(); 

		synchronized (cache) 
		{ 
			// server is non-null here, because ensureStarted always creates it before trying to
			// start.
			if (!server.isRunning()) 
			{ 
				// Drops the reservation so the name can be used again.
				cache.remove(chName); 
				return null; 
			} 
		} 

		// A given key is used as the name as is, with no extension; the MIME type still comes from
		// the attachment content.
		CacheEntry streamref = new CacheEntry(link, chName); 

		synchronized (cache) 
		{ 
			if (!server.isRunning()) 
			{ 
				cache.remove(chName); 
				return null; 
			} 
			// url equals chName here, so this replaces the null reservation.
			cache.put(streamref.url, streamref);  
		} 

		return streamref.url; 
	} 

	//{{{ + getResourceUri(String): Uri}}}
	public Uri getResourceUri(String resName) 
	{  
		String url = resolveUrl(resName);  
		return url == null ? null : Uri.parse(url); 
	} 

	//{{{ + getBaseUrl(): String}}}
	/**
	* @return The base URL of the server,
	*	or NULL if there is no server.
	**/
	public String getBaseUrl() 
	{ 
		// Reads the field once into a local so the null check and the use see the same value
		// without locking.
		WebServer ws = server; 
		if (ws == null) 
			return null; 
		return ws.getConfig().getBaseUrl();  
	} 

	//{{{ + getQuickInfoUrl(IconAttributes): String}}}
	public String getQuickInfoUrl(IconAttributes node) 
	{ 
		if (node == null) 
			return null; 

		String base = getBaseUrl();  
		if (StringUtils.isEmpty(base)) 
			return null; 

		//	/res/raw/quickinfo_body[_<suffix>].asp?b=<key>
		base += "/" + "res/raw/" + "quickinfo_body"; 
		if (!StringUtils.isEmpty(node.suffix))
			base += "_" + node.suffix; 
		base += ".asp"; 
		base += "?" + "b=" + UrlCodec.urlEncode(node.key); 

		return base; 
	} 





	//{{{ NESTED:  ResourceHandler}}}
	private class ResourceHandler extends FileSource
	{ 
		/**
		 * One instance is shared by every request that resolve routes here.
		 */
		private StaticFileHandler cacheControl = new StaticFileHandler();  

		//{{{ Constructor}}}
		protected ResourceHandler(String chRoot) 
		{ 
			super(chRoot);
		} 

		//{{{ + openRemote(String, ClientSession): DataSource}}}
		@Override
		protected DataSource openRemote(String path, ClientSession session) 
		{
			CacheEntry chEntry; 
			synchronized (cache) 
			{ 
				// Only the lookup is locked; the stream opens outside the lock. Null comes back
				// for unknown names, reserved names, or entries whose source could not open.
				chEntry = cache.get(path);  
			} 
			return chEntry == null ? null : chEntry.openStream();  
		} 

		//{{{ + isDirectoryPath(String): boolean}}}
		@Override
		protected boolean isDirectoryPath(String path)
		{ 
			synchronized (cache) 
			{ 
				// True for every key, including reserved names with a null entry.
				return cache.containsKey(path);  
			} 
		} 

		//{{{ + resolve(Request): Request}}}
		@Override
		protected Request resolve(Request exchange) 
		{ 
			super.resolve(exchange); 

			// When the base resolve found no body but the key is a cache name, the shared
			// StaticFileHandler becomes the body.
			if (exchange.body == null && isDirectoryPath(exchange.key)) 
			{ 
				exchange.body = cacheControl; 
			} 

			return exchange; 
		} 

	} //ResourceHandler



	//{{{ NESTED:  CacheEntry}}}
	private class CacheEntry 
	{ 
		/**
		 * resolveName defaults this to application/octet-stream, so it is non-null after
		 * construction.
		 */
		private String mimeType; 
		/**
		 * The cache key and path under the root, not a full URL.
		 */
		public final String url; 
		/** Either-or, never both **/
		public final ChildLink attachment; 
		private Segment vault; 

		//{{{ Constructor}}}
		public CacheEntry(ChildLink link)
		{  
			this(link, null); 
		} 

		//{{{ Constructor}}}
		public CacheEntry(ChildLink link, String key) 
		{ 
			attachment = link;
			// attachment must be assigned first, because resolveName reads it.
			url = resolveName(key); 
		} 

		//{{{ - resolveName(String): String}}}
		private String resolveName(String missingKey) 
		{ 
			MimeContent mc = attachment == null ? null : 
				attachment.getContent();  

			if (mc != null)
				mimeType = AttachTypes.mimeTypeOf(mc);  

			if (mimeType == null)
				mimeType = "application/octet-stream"; 

			if (missingKey != null) 
				return missingKey; 

			// The name is a random UUID in compact hex, with an extension added when AttachTypes
			// knows one for the MIME type.
			String baseName = UuidUtils.toCompactHex(UUID.randomUUID()); 
			if (mimeType == null) 
				return baseName; 
			String ext = AttachTypes.extensionFor(mimeType); 
			return ext == null ?  baseName : baseName + "." + ext; 
		} 

		//{{{ Constructor}}}
		public CacheEntry(Segment vault, String mimeType) 
		{ 
			attachment = null; 
			this.vault = vault; 
			this.mimeType = mimeType; 
			// vault and mimeType are set first, because resolveName reads mimeType.
			url = resolveName(null);
		} 

		//{{{ + openStream(): EntryStream}}}
		public EntryStream openStream() 
		{ 
			// Each call opens a new source, so each request reads from the start on its own.
			EntryStream es = new EntryStream(); 
			return es.source == null ? null : es; 
		} 

		//{{{ NESTED:  EntryStream}}}
		private class EntryStream extends DataSource 
		{ 
			public SkipSource source ; 

			public EntryStream()
			{  
				openSource(); 
			} 

			private void openSource()
			{ 
				// attachment wins over vault. With neither set, source stays null and openStream
				// returns null.
				if (attachment != null) 
					source = attachment.openSource();
				else if (vault != null) 
					source = Node2.sourceOf(vault);  
			} 

			@Override
			public void seek(long position) throws IOException
			{ 
				try 
				{ 
					// The position is cast to int and skipped from the current read position.
					source.skip((int) position); 
				} 
				catch (WrappedException e) 
				{ 
					// A WrappedException is unwrapped so callers see the underlying IOException,
					// or an IOException wrapping it otherwise.
					if (e.getCause() instanceof IOException) 
						throw (IOException)e.getCause();  
					throw new IOException(e); 
				} 
			} 

			@Override
			@SneakyThrows
			public int read4(byte[] into, int ofs, int len)
			{ 
				try 
				{ 
					// Reports -1 at end of source. @SneakyThrows lets the IOException below escape
					// without being declared.
					if (ByteSources.atEnd(source)) 
						return -1; 

					return source.read(into, ofs, len);  
				} 
				catch (WrappedException e) 
				{ 
					if (e.getCause() instanceof IOException) 
						throw (IOException)e.getCause();  
					throw new IOException(e); 
				} 
			} 

			@Override
			public String getMimeType() 
			{ 
				return mimeType;  
			}//getMimeType  

			@Override
			public long getLength()
			{ 
				// The length is the byte count the source reports as available from its current
				// position.
				return source.available(); 
			} 

			@Override
			public void close() throws IOException
			{ 
				super.close(); 
			} 

			//{{{ + isSeekable(): boolean}}}
			@Override
			public boolean isSeekable() 
			{ 
				return true; 
			} 

		} //EntryStream


	} //CacheEntry


	

} //LocalWebService
