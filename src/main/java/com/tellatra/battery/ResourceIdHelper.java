/*
 * Looks up a generated resource id by reflection on the nested class "<package>.R$<type>" and
 * reads the named static int field. It returns -1 for null or empty input and for any lookup
 * failure, and getCustomVarInStringResource turns -1 into null.
 */
package com.tellatra.battery;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceIdHelper {

	public static int getResourceId(Context context, String typeName, String fieldName) {
		int id = -1;
		if (context != null && !TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(fieldName)) {
			try {
				String rString = context.getPackageName() + ".R$" + typeName;

				Class<?> clazz = Class.forName(rString);
				Field field = clazz.getField(fieldName);
				// The field is static, so the object passed to getInt is ignored.
				id = field.getInt(clazz);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return id;
	}
	
	public static String getCustomVarInStringResource(Context context, String varname) {
		int id = getResourceId(context, "string", varname);
		if (id != -1) {
			return context.getString(id);
		}
		return null;
	}
}
