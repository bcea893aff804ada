/*
 * begin builds the Template and stores the connection before calling handle, then writes the
 * template to the connection.
 */
package com.JalnoVo.MiniWeb;

public abstract class ResponseHandler {
	
	protected Template writer;
	
	protected ClientSession connection;
	
	protected abstract void handle();
	
	void begin(ClientSession connection, String template) {
		writer = new Template(template);
		this.connection = connection;
		handle();
		writer.writeTo(this.connection.writer);		
	}
	
}
