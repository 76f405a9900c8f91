/*
 * Application class with no setup of its own: onCreate only runs LibraryApplication's.
 */
package com.zenvevia.amp.wifw;

import com.zenvevia.amp.lib.LibraryApplication;

public class AMPApplication extends LibraryApplication 
{
	private final String TAG = "AMPApplication";
	
	public AMPApplication()
	{

	}
	
	@Override 
    public void onCreate() 
	{
		super.onCreate();
	}	
}
