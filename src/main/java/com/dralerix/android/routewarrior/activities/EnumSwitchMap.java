/*
 * Two lookup tables turn ServiceAction and PrintType constants into small case numbers, indexed by
 * ordinal: SWITCH_ROUTE through EXIT map to 1 through 5, RECEIPT and DAILY_SUMMARY map to 1 and 2,
 * and any constant not listed, such as NONE, stays 0. Each assignment has its own NoSuchFieldError
 * catch, so a constant missing from the enum at run time skips only that entry.
 */
package com.dralerix.android.routewarrior.activities;

class EnumSwitchMap {
	
	static final int[] $SwitchMap$com$dralerix$android$routewarrior$activities$ServiceAction = 
			new int[ServiceAction.values().length];
	/**
	 * Left unassigned here and sized in the static block, after the ServiceAction table has been
	 * filled.
	 */
	static final int[] $SwitchMap$com$dralerix$android$routewarrior$activities$PrintType;

	static {
		
		try {
			
			$SwitchMap$com$dralerix$android$routewarrior$activities$ServiceAction[
					ServiceAction.SWITCH_ROUTE.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }	
		
		try {
			
			$SwitchMap$com$dralerix$android$routewarrior$activities$ServiceAction[
					ServiceAction.UPDATE_STATUS.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
		
		try {
			
			$SwitchMap$com$dralerix$android$routewarrior$activities$ServiceAction[
					ServiceAction.LOGOUT.ordinal()] = 3;
		}
		catch(NoSuchFieldError e) { }
		
		try {
			
			$SwitchMap$com$dralerix$android$routewarrior$activities$ServiceAction[
					ServiceAction.END_OF_DAY.ordinal()] = 4;
		}
		catch(NoSuchFieldError e) { }
		
		try {
			
			$SwitchMap$com$dralerix$android$routewarrior$activities$ServiceAction[
					ServiceAction.EXIT.ordinal()] = 5;
		}
		catch(NoSuchFieldError e) { }
		
		$SwitchMap$com$dralerix$android$routewarrior$activities$PrintType = 
				new int[PrintType.values().length];
		
		try {
			
			$SwitchMap$com$dralerix$android$routewarrior$activities$PrintType[
					PrintType.RECEIPT.ordinal()] = 1;
		}
		catch(NoSuchFieldError e) { }
		
		try {
			
			$SwitchMap$com$dralerix$android$routewarrior$activities$PrintType[
					PrintType.DAILY_SUMMARY.ordinal()] = 2;
		}
		catch(NoSuchFieldError e) { }
	}
}
