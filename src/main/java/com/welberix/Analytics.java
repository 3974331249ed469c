/*
 * The convenience overloads build a string map with a "name" entry and pass it to the map
 * overload, which looks up the tracker's trackEvent by reflection.
 */
package com.welberix;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Forwards game events to the WelbeRix tracker when it is on the classpath; every lookup or
 * call failure is printed and swallowed, so tracking never throws.
 */
public class Analytics {
	
	public static void trackEvent(HashMap<String, String> eventParams) {
		//reflectivly call class and method so the game builds without PTC analytics
		try {
			Class<?> classDefinition = Class.forName("com.welberix.recordlib_android.event_tracking.UnityEventTracker");
			// The lookup uses the argument's runtime class, so the tracker must declare its
			// parameter as exactly HashMap, and the null receiver means the method must be static.
			java.lang.reflect.Method method = classDefinition.getDeclaredMethod("trackEvent", eventParams.getClass());
			method.invoke(null, eventParams);
		} catch (LinkageError le) { 
			System.out.println("Error while invoking the PTC tracking method: " + le);
		} catch (ClassNotFoundException cnfe) { 
			System.out.println("Error while invoking the PTC tracking method: " + cnfe);
		} catch (NoSuchMethodException nsme) { 
			System.out.println("Error while invoking the PTC tracking method: " + nsme);
		} catch (NullPointerException npe) { 
			System.out.println("Error while invoking the PTC tracking method: " + npe);
		} catch (SecurityException se) { 
			System.out.println("Error while invoking the PTC tracking method: " + se);
		} catch (IllegalAccessException iae) { 
			System.out.println("Error while invoking the PTC tracking method: " + iae);
		} catch (IllegalArgumentException iae) { 
			System.out.println("Error while invoking the PTC tracking method: " + iae);
		} catch (InvocationTargetException ite) { 
			System.out.println("Error while invoking the PTC tracking method: " + ite);
		}
	}
	
	public static void trackEvent(String name) {
		HashMap<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("name", name);
		trackEvent(eventParams);
	}
	
	public static void trackEvent(String name, String... keyValuePairs) {
		// Unlike tracker failures, an odd number of strings throws to the caller before anything
		// is sent; a null array is accepted and sends only the name.
		if(keyValuePairs != null && (keyValuePairs.length%2)!=0) {
			throw new IllegalArgumentException("Expected an even number of Strings in keyValuePairs (each key needs a value)!");
		}

		HashMap<String, String> eventParams = new HashMap<String, String>();
		eventParams.put("name", name);

		if(keyValuePairs != null) {
			// Strings are read as key then value, so ("level", "id", "3") gives {name=level,
			// id=3}; a key of "name" overwrites the event name.
			for(int i = 0; i < keyValuePairs.length; i+=2) {
				eventParams.put(keyValuePairs[i], keyValuePairs[i+1]);
			}
		}

		trackEvent(eventParams);
	}

}
