package com.JalnoVo.Parole.Android.Hilfe;

import com.JalnoVo.MiniWeb.TemplatePageResources;

/**
 * The default page handler of the local web server (LocalWebService): an .asp help page that names
 * no handler in a Page directive is rendered with its @name values filled from the app's
 * resources.
 */
public class HelpPage extends TemplatePageResources {
}
