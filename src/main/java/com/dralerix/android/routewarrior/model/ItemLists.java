/*
 * Holds two untyped lists, both created empty so neither starts null; only items has a getter.
 */
package com.dralerix.android.routewarrior.model;

import java.util.ArrayList;

public class ItemLists {
    protected ArrayList extraItems = new ArrayList();
    protected ArrayList items = new ArrayList();

    public ArrayList getItems() {
        return items;
    }
}
