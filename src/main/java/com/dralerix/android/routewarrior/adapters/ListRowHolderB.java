package com.dralerix.android.routewarrior.adapters;

/*package*/ @SuppressWarnings("unused")
class ListRowHolderB {
}
