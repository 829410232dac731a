/*
 * Checks ResourceIdHelper's lookups by name. getResourceId returns an id for a resource type and
 * name, and getCustomVarInStringResource returns a string's text. The failure cases check that a
 * null context, an empty name, an unknown type or an unknown name give -1 for ids and null for
 * strings.
 */
package com.tellatra.battery;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdHelperTest {

	@Test
	public void findsResourcesByName() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(R.drawable.line, ResourceIdHelper.getResourceId(context, "drawable", "line"));
		assertEquals("Battery", ResourceIdHelper.getCustomVarInStringResource(context, "app_name"));
	}

	@Test
	public void missingContextNameClassOrFieldGivesNothing() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(-1, ResourceIdHelper.getResourceId(null, "drawable", "line"));
		assertEquals(-1, ResourceIdHelper.getResourceId(context, "drawable", ""));
		// The type string must match a resource class name exactly, so "colour" finds nothing even
		// though "line" is a drawable.
		assertEquals(-1, ResourceIdHelper.getResourceId(context, "colour", "line"));
		assertEquals(-1, ResourceIdHelper.getResourceId(context, "drawable", "missing"));
		assertNull(ResourceIdHelper.getCustomVarInStringResource(null, "app_name"));
		assertNull(ResourceIdHelper.getCustomVarInStringResource(context, "missing"));
	}
}
