/*
 * Loads log4j settings from the working directory, then registers the message type before any use.
 */
package yq3.core;

import org.apache.log4j.PropertyConfigurator;

import yq3.message.BxcsMessage;

public class YQConfigure {
	
	public static void startup() throws Exception {
		PropertyConfigurator.configure(System.getProperty("user.dir") + "/log4j.properties");
		BxcsMessage.register();
	}
}
