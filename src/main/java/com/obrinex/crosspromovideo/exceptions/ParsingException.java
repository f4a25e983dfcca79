/*
 * Parsing failure whose message names the parameter and the class being read; the two-argument
 * form reports a missing key, the three-argument form a failed conversion with its cause.
 */
package com.obrinex.crosspromovideo.exceptions;

public class ParsingException extends EcoException {
	
	public ParsingException() {
		super("Exception caused by parsing unspecified option");
	}
	
	public ParsingException(String name, String clazz)
	{
		super(String.format("Exception caused by missing %s parameter in %s", name, clazz));
	}
	
	public ParsingException(String name, String clazz, Throwable cause)
	{
		super(String.format("Exception caused by parsing %s parameter in %s", name, clazz), cause);
	}
	
	public ParsingException(Throwable cause)
	{
		super(cause);
	}
}
