/*
 * Abstract unchecked exception that subclasses extend, passing a message, a cause or both to
 * RuntimeException.
 */
package com.obrinex.crosspromovideo.exceptions;

public abstract class EcoException extends RuntimeException {
	
	public EcoException(String message)
	{
		super(message);
	}
	
	public EcoException(String message, Throwable e)
	{
		super(message, e);
	}
	
	public EcoException(Throwable e)
	{
		super(e);
	}
}
