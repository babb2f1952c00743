/*
 * Service action constants; NONE, the first, has no case number in EnumSwitchMap and maps to 0.
 */
package com.dralerix.android.routewarrior.activities;

enum ServiceAction {

	NONE,
	SWITCH_ROUTE,
	UPDATE_STATUS,
	LOGOUT,
	END_OF_DAY,
	EXIT;
}
