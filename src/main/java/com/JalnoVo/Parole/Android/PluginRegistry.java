package com.JalnoVo.Parole.Android;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;

import com.JalnoVo.Android.Tools.DialogActivity;
import com.JalnoVo.Android.Tools.MenuListener;
import com.JalnoVo.DataSafe.R;
import com.JalnoVo.Parole.Android.Trust.ActivityInstallTrustPlugin;
import com.JalnoVo.Parole.Android.plugins.AttributePlugin;
import com.JalnoVo.Parole.Android.plugins.HelpPlugin;
import com.JalnoVo.Parole.Android.plugins.InfoPlugin;
import com.JalnoVo.Parole.Android.plugins.LockPlugin;
import com.JalnoVo.Parole.Android.plugins.MenuPlugin;
import com.JalnoVo.Parole.Android.plugins.OptionPlugin;
import com.JalnoVo.Parole.Android.plugins.ResourcePlugin;
import com.JalnoVo.Parole.Android.plugins.SearchPlugin;
import com.JalnoVo.Parole.Android.plugins.StatePlugin;
import com.JalnoVo.Parole.Android.plugins.SyncPlugin;

import common.app.android.plugin.BasePluginRegistry;

import java.util.ArrayList;

//Android glue for one PluginRegistry of available plugins.

public class PluginRegistry extends BasePluginRegistry
{ 
	final AttributePlugin attributes = new AttributePlugin(); 

	//Plugins
	final InfoPlugin pluginInfo = new InfoPlugin(); 
	final MenuPlugin menuPlugin = new MenuPlugin(); 
	public final StatePlugin statePlugin = new StatePlugin(); 
	public final LockPlugin lockPlugin = new LockPlugin(); 
	public final OptionPlugin optionPlugin = new OptionPlugin(); 
	public final SyncPlugin syncPlugin = new SyncPlugin(); 
	public final HelpPlugin helpPlugin = new HelpPlugin(); 
	public final SearchPlugin searchPlugin = new SearchPlugin(); 
	private ArrayList<ResourcePlugin> loadedPlugins = new ArrayList<ResourcePlugin>(); 
	private final int installItemId = View.generateViewId();

	//{{{ Constructor}}}
	public PluginRegistry(Context context) 
	{ 
		super(context, context.getResources().getString(R.string.pluginNamespace));
		// The built-in plugins are discovered in this fixed order before any resource plugin from
		// plugin_list.
		discover(menuPlugin); 
		discover(statePlugin); 
		discover(lockPlugin); 
		discover(syncPlugin); 
		discover(helpPlugin); 
		discover(searchPlugin); 
		discover(optionPlugin); 

		//The info plugin is only discovered when it installs
		if (pluginInfo.install(context, this)) 
		{ 
			discover(pluginInfo); 
		} 

		//Install android resource plugins
		TypedArray plugins = context.getResources().obtainTypedArray(
			R.array.plugin_list); 
		// A null entry in plugin_list is skipped, so an empty array slot does not abort loading
		// the remaining plugins.
		for (int pluginIx = 0; pluginIx < plugins.length(); pluginIx++)
		{ 
			TypedValue pluginReference = plugins.peekValue(pluginIx); 
			if (pluginReference == null) 
				continue; 

			ResourcePlugin pi = new ResourcePlugin(context, 
				pluginReference.resourceId);
			// Only available resource plugins are kept in loadedPlugins and discovered;
			// unavailable ones are dropped silently.
			if (pi.isAvailable()) 
			{ 
				loadedPlugins.add(pi); 
				discover(pi); 
			} 

		} 
		// The typed array must be recycled after the loop; it is not used again past this point.
		plugins.recycle(); 

	
	} 

	//{{{ + attach(DialogActivity)}}}
	/**
	* The loaded plugins' items join the screen's menu; while the lock plugin is missing, its
	* item opens the screen that asks to install it.
	**/
	@Override
	public void attach(final DialogActivity activity)
	{
		super.attach(activity);
		activity.menuHandler.addListener(new MenuListener()
		{
			@Override
			public void onMenu(int featureId, Menu menu) {}

			@Override
			public void onMenu(Menu menu)
			{
				if (!hasLockPlugin())
					menu.add(Menu.NONE, installItemId, Menu.CATEGORY_SECONDARY, R.string.app_name_Plugin_Trust)
						.setIntent(new Intent(activity, ActivityInstallTrustPlugin.class));
			}
		});
	}

	//{{{ + readAttributes(String, TypedArray)}}}
	@Override
	protected void readAttributes(String app, TypedArray list)
	{ 
		PluginAttributeReader.read(app, list, true);
	} 


	//{{{ + getVersionCode(): String}}}
	public String getVersionCode() 
	{ 
		// Returns the info plugin's package name, not a numeric code.
		return pluginInfo.getPackageName();
	}  

	//{{{ + hasOptionPlugin(): boolean}}}
	/**
	* True if the option plugin is loaded
	**/
	public boolean hasOptionPlugin() 
	{  
		// Each has...Plugin() check only reports whether that field's plugin is loaded in this
		// registry.
		return isLoaded(optionPlugin);
	} 
	//{{{ + hasInfoPlugin(): boolean}}}
	/**
	* True if the info plugin is loaded
	**/
	public boolean hasInfoPlugin() 
	{  
		return isLoaded(pluginInfo);
	} 
	//{{{ + hasSyncPlugin(): boolean}}}
	/**
	* True if the sync plugin is loaded
	**/
	public boolean hasSyncPlugin() 
	{  
		return isLoaded(syncPlugin);
	} 
	//{{{ + hasMenuPlugin(): boolean}}}
	/**
	* True if the menu plugin is loaded
	**/
	public boolean hasMenuPlugin() 
	{  
		return isLoaded(menuPlugin);
	} 
	//{{{ + hasHelpPlugin(): boolean}}}
	/**
	* True if the help plugin is loaded
	**/
	public boolean hasHelpPlugin() 
	{  
		return isLoaded(helpPlugin);
	} 
	//{{{ + hasLockPlugin(): boolean}}}
	/**
	* True if the lock plugin is loaded
	**/
	public boolean hasLockPlugin() 
	{  
		return isLoaded(lockPlugin);
	} 
	//{{{ + hasSearchPlugin(): boolean}}}
	/**
	* True if the search plugin is loaded
	**/
	public boolean hasSearchPlugin() 
	{  
		return isLoaded(searchPlugin);
	} 

	//{{{ + isInfoPluginDisabled(): boolean}}}
	public boolean isInfoPluginDisabled() 
	{ 
		// Returns the result of register(), not a separate disabled flag.
		return register(pluginInfo);
	} 
	//{{{ + isLockPluginDisabled(): boolean}}}
	public boolean isLockPluginDisabled() 
	{ 
		// Returns the result of register(), as isInfoPluginDisabled() does.
		return register(lockPlugin);
	} 

	//{{{ + isEnabled(): boolean}}}
	/**
	* Always true.
	**/
	public boolean isEnabled() 
	{ 
		return true;  
	} 

} //PluginRegistry
