package mobiussupport.mobiusutil;

import android.content.Context;

/**
 * Looks up the host app's resources by name; init(Context) must be called first and keeps the
 * application context.
 */
public class Util {
	private static Context context;

	public static void init(Context context) {
		Util.context = context.getApplicationContext();
	}

	/**
	 * The id of the resource of that type ("drawable", "layout", ...) and name, 0 when there is none.
	 */
	public static int getResourceIdByName(String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
