/*
 * Holds one line's identifiers and four flags that turn start mileage, end mileage, a
 * percent-water entry and receipt printing on or off. Every flag reads false and every string null
 * until a subclass or package code sets it.
 */
package com.dralerix.android.routewarrior.model;

/**
 * Line of business from the settings, as stored in LinesOfBusinessTable. Only subclasses or
 * package code can set it.
 */
public class LineOfBusiness {

    /**
     * Exposed through getLobId rather than a getter named after the field.
     */
    protected long id;
    protected String lineOfBusiness;
    protected String name;
    protected boolean requireEndMileage;
    protected boolean requireStartMileage;
    protected boolean enablePercentWater;
    protected boolean enableReceiptPrinting;

    public long getLobId() {
        return id;
    }

    public String getLineOfBusiness() {
        return lineOfBusiness;
    }

    public String getName() {
        return name;
    }

    public boolean isRequiresEndMileage() {
        return requireEndMileage;
    }

    public boolean isRequiresStartMileage() {
        return requireStartMileage;
    }

    public boolean isEnablePercentWater() {
        return enablePercentWater;
    }

    public boolean isEnableReceiptPrinting() {
        return enableReceiptPrinting;
    }
}
