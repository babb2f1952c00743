/*
 * Holds the logged-in session's settings and mirrors them to SharedPreferences under fixed string
 * keys. saveSession writes the fields it covers in one commit. loadSession rebuilds an object from
 * those keys, but only when a non-empty session id is stored. clearSession removes keys in one
 * commit, so a later load returns null. Each key string and its value type must agree across these
 * three methods, because SharedPreferences getters throw ClassCastException when a key holds a
 * different type. The remaining members are plain accessors, except build, which turns two of the
 * fields into a JSON object.
 */
package com.dralerix.android.routewarrior.storage;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.dralerix.android.routewarrior.callback.JsonSupplier;

import org.json.JSONObject;

/**
 * A new object starts with databaseId and userId at -1 and duration and updateInterval at 1. The
 * other fields start at Java defaults (false, 0 or null) until they are set or loaded.
 */
public class SessionState
    implements JsonSupplier {

    /**
     * Stored under sessionAppServerUrl; loadSession leaves it null when that key is absent.
     */
    protected String appServerUrl;
    /**
     * Persisted under the key sessionAutoAssingRouteToDriver, which is spelled differently from
     * this field. clearSession, loadSession and saveSession each repeat that exact string, and
     * changing it in only one place would make stored values unreachable. Loads as false when
     * absent.
     */
    private boolean autoAssignRouteToDriver;
    /**
     * Loads as true when sessionInspectionsEnabled is absent, whereas a new object starts with
     * false.
     */
    private boolean inspectionsEnabled;
    /**
     * -1 is both the initial value and the default loadSession uses when sessionDatabaseId is
     * absent.
     */
    protected long databaseId = -1;
    /**
     * Kept under the key sessionDatabasName; all three persistence methods share that exact
     * spelling.
     */
    protected String databaseName;
    protected String databaseVersion;
    /**
     * Starts at 1, and loadSession also falls back to 1 when sessionDuration is absent.
     */
    protected int duration = 1;
    protected String environment;
    /**
     * Its presence decides whether loadSession returns anything: a null or empty stored value
     * yields null. Saving while this is null removes the key, because putString with a null value
     * acts as a remove.
     */
    protected String sessionId;
    /**
     * A new object starts at 1, while loadSession falls back to 5 when sessionUpdateInterval is
     * absent.
     */
    protected int updateInterval = 1;
    /**
     * Loads as false when its key is absent.
     */
    private boolean requiresTruckInspectionsAtLogin;
    /**
     * Written with putLong, so it must be read back with getLong; an absent key loads as 0.
     */
    protected long role;
    /**
     * -1 both initially and as the load default for sessionUserId.
     */
    protected long userId = -1;
    /**
     * The first and last names load as empty strings, not null, when their keys are absent.
     */
    protected String firstname;
    protected String lastname;
    protected boolean routeOptimizationEnabled;
    /**
     * Loads as false when sessionMotivationalMessageEnabled is absent.
     */
    private boolean motivationalMessageEnabled;
    /**
     * Stored under enableCustomerReceiptDesignatedFacilitySection. Like the DOT shipping section
     * flag below it, it loads as true when absent.
     */
    protected boolean customerReceiptDesignatedFacilitySection;
    protected boolean customerReceiptDOTShippingSection;
    /**
     * Kept under enableSkipServiceItemQuantity and loads as false when absent.
     */
    protected boolean skipServiceItemQuantity;
    /**
     * The heading, the paragraph and both header lines each load as an empty string when their
     * keys are absent.
     */
    protected String customerReceiptGeneratorHeading;
    protected String customerReceiptGeneratorParagraph;

    protected String customerReceiptHeaderLine1;
    protected String customerReceiptHeaderLine2;

    /**
     * Kept under enableDisposalEntryMenu and loads as false when absent.
     */
    protected boolean disposalEntryMenuEnabled;

    /**
     * Address, city, state and phone each load as an empty string when absent.
     */
    private String customerReceiptAddress;

    private String customerReceiptCity;

    private String customerReceiptState;

    private String customerReceiptPhone;

    /**
     * Stored under the unprefixed key name, unlike most session fields.
     */
    private String name;

    protected String disposalDefaultUnit;

    /**
     * Loads as true when showWorkOrderNumber is absent.
     */
    private boolean showWorkOrderNumber;

    /**
     * Kept under enableMapFeature; both this flag and showMapOnStartup load as true when absent.
     */
    protected boolean mapFeatureEnabled;

    protected boolean showMapOnStartup;

    /**
     * Kept under enableCustomerReceiptDOTShippingNameDSLI and loads as false when absent.
     */
    private boolean customerReceiptDOTShippingNameDSLI;

    /**
     * Kept under isPetrol and loads as true when absent.
     */
    private boolean petrol;

    private int defaultCustomerReceiptPrintoutCount;

    private String customerLogo;

    /**
     * Kept under enableCreditCardPayment and loads as false when absent.
     */
    private boolean creditCardPaymentEnabled;

    /**
     * Kept under ETAG_SETUP and loads as an empty string when absent.
     */
    private String etagSetup;

    /**
     * The key is autoEmailAddress followed by one space. clearSession, loadSession and saveSession
     * all use that exact string, so trimming it in only one place would separate it from the
     * stored value.
     */
    private String autoEmailAddress;

    private long messageQueueLength;

    /**
     * Loads as 0 when bakerLanguageInterval is absent.
     */
    private int bakerLanguageInterval;

    /**
     * Boxed so it can hold null, and starts at 0L, a value that build leaves out of its JSON.
     */
    private Long eulaAcceptedTimestamp = 0L;

    /**
     * An int stored with putInt under enableCompanyOnReceipts, so reading that key as a boolean
     * would throw ClassCastException. Loads as 0 when absent.
     */
    private int companyOnReceipts;

    /**
     * Removes the session keys through one Editor, so the single commit applies them together.
     * Removing sessionId is what makes a later loadSession return null. Keys are matched by exact
     * string, so each one must equal the string saveSession writes.
     */
    public static void clearSession(SharedPreferences preferences) {
        Editor editor = preferences.edit();
        editor.remove("sessionAppServerUrl");
        editor.remove("sessionAutoAssingRouteToDriver");
        editor.remove("sessionDatabaseId");
        editor.remove("sessionDatabasName");
        editor.remove("sessionDatabaseVersion");
        editor.remove("sessionDuration");
        editor.remove("sessionEnvironment");
        editor.remove("sessionId");
        editor.remove("sessionUpdateInterval");
        editor.remove("sessionRequiresTruckInspectionsAtLogin");
        editor.remove("sessionInspectionsEnabled");
        editor.remove("sessionRole");
        editor.remove("sessionUserId");
        editor.remove("sessionFirstname");
        editor.remove("sessionLastname");
        editor.remove("sessionMotivationalMessageEnabled");
        editor.remove("customerReceiptGeneratorHeading");
        editor.remove("customerReceiptGeneratorParagraph");
        editor.remove("enableCustomerReceiptDesignatedFacilitySection");
        editor.remove("enableCustomerReceiptDOTShippingSection");
        editor.remove("enableCompletionStepContainerCounts");
        editor.remove("enableDisposalEntryMenu");
        editor.remove("enableSkipServiceItemQuantity");
        editor.remove("customerReceiptAddress");
        editor.remove("customerReceiptCity");
        editor.remove("customerReceiptPhone");
        editor.remove("customerReceiptState");
        editor.remove("name");
        editor.remove("showWorkOrderNumber");
        editor.remove("enableMapFeature");
        editor.remove("showMapOnStartup");
        editor.remove("enableCustomerReceiptDOTShippingNameDSLI");
        editor.remove("isPetrol");
        editor.remove("defaultCustomerReceiptPrintoutCount");
        editor.remove("customerLogo");
        editor.remove("enableCreditCardPayment");
        editor.remove("ETAG_SETUP");
        editor.remove("autoEmailAddress ");
        editor.remove("bakerLanguageInterval");
        editor.remove("eulaAcceptedTimestamp");
        // commit writes the changes synchronously on the calling thread before returning.
        editor.commit();
    }

    /**
     * Returns null when no session id is stored or the stored id is empty, as after clearSession.
     * Otherwise each field is read with the default given in its call, so a store holding only
     * sessionId still yields a complete object filled with those defaults.
     */
    public static SessionState loadSession(SharedPreferences preferences) {
        SessionState session = null;
        String sessionId = preferences.getString("sessionId", null);
        // TextUtils.isEmpty treats both null and an empty string as no session.
        if (!TextUtils.isEmpty(sessionId)) {
            session = new SessionState();
            session.setAppServerUrl(preferences.getString("sessionAppServerUrl", null));
            session.setAutoAssignRouteToDriver(preferences.getBoolean("sessionAutoAssingRouteToDriver", false));
            session.setDatabaseId(preferences.getLong("sessionDatabaseId", -1));
            session.setDatabaseName(preferences.getString("sessionDatabasName", null));
            session.setDatabaseVersion(preferences.getString("sessionDatabaseVersion", null));
            session.setDuration(preferences.getInt("sessionDuration", 1));
            session.setEnvironment(preferences.getString("sessionEnvironment", null));
            // Reuses the id already read for the guard instead of reading the key a second time.
            session.setSessionId(sessionId);
            session.setUpdateInterval(preferences.getInt("sessionUpdateInterval", 5));
            session.setInspectionsEnabled(preferences.getBoolean("sessionInspectionsEnabled", true));
            session.setRequiresTruckInspectionsAtLogin(preferences
                    .getBoolean("sessionRequiresTruckInspectionsAtLogin", false));
            session.setRole(preferences.getLong("sessionRole", 0));
            session.setUserId(preferences.getLong("sessionUserId", -1));
            session.setFirstname(preferences.getString("sessionFirstname", ""));
            session.setLastname(preferences.getString("sessionLastname", ""));
            session.setMotivationalMessageEnabled(preferences.getBoolean("sessionMotivationalMessageEnabled", false));
            session.setCustomerReceiptGeneratorHeading(preferences.getString("customerReceiptGeneratorHeading", ""));
            session
                    .setCustomerReceiptGeneratorParagraph(preferences.getString("customerReceiptGeneratorParagraph", ""));
            session.setCustomerReceiptDesignatedFacilitySection(preferences
                    .getBoolean("enableCustomerReceiptDesignatedFacilitySection", true));
            session.setCustomerReceiptDOTShippingSection(preferences.getBoolean(
                    "enableCustomerReceiptDOTShippingSection", true));
            session.setSkipServiceItemQuantity(preferences.getBoolean("enableSkipServiceItemQuantity", false));
            session.setCustomerReceiptHeaderLine1(preferences.getString("customerReceiptHeaderLine1", ""));
            session.setCustomerReceiptHeaderLine2(preferences.getString("customerReceiptHeaderLine2", ""));
            session.setDisposalEntryMenuEnabled(preferences.getBoolean("enableDisposalEntryMenu", false));
            session.setDisposalDefaultUnit(preferences.getString("disposalDefaultUnit", "Tons"));
            session.setCompanyOnReceipts(preferences.getInt("enableCompanyOnReceipts", 0));
            session.setCustomerReceiptAddress(preferences.getString("customerReceiptAddress", ""));
            session.setCustomerReceiptCity(preferences.getString("customerReceiptCity", ""));
            session.setCustomerReceiptState(preferences.getString("customerReceiptState", ""));
            session.setCustomerReceiptPhone(preferences.getString("customerReceiptPhone", ""));
            session.setName(preferences.getString("name", ""));
            session.setShowWorkOrderNumber(preferences.getBoolean("showWorkOrderNumber", true));
            session.setMapFeatureEnabled(preferences.getBoolean("enableMapFeature", true));
            session.setShowMapOnStartup(preferences.getBoolean("showMapOnStartup", true));
            session.setShowWorkOrderNumber(preferences.getBoolean("showWorkOrderNumber", true));
            session.setCustomerReceiptDOTShippingNameDSLI(preferences.getBoolean(
                    "enableCustomerReceiptDOTShippingNameDSLI", false));
            session.setPetrol(preferences.getBoolean("isPetrol", true));
            session.setDefaultCustomerReceiptPrintoutCount(preferences.getInt("defaultCustomerReceiptPrintoutCount", 2));
            session.setCustomerLogo(preferences.getString("customerLogo", ""));
            session.setCreditCardPaymentEnabled(preferences.getBoolean("enableCreditCardPayment", false));
            session.setEtagSetup(preferences.getString("ETAG_SETUP", ""));
            session.setAutoEmailAddress(preferences.getString("autoEmailAddress ", ""));
            session.setMessageQueueLength(preferences.getLong("messageQueueLength", 0));
            session.setBakerLanguageInterval(preferences.getInt("bakerLanguageInterval", 0));
            // The value arrives as a primitive long and is boxed by the setter, so a loaded object
            // never holds null here.
            session.setEulaAcceptedTimestamp(preferences.getLong("eulaAcceptedTimestamp", 0));
        }
        return session;
    }

    public boolean getInspectionsEnabled() {
        return this.inspectionsEnabled;
    }

    public boolean getAutoAssignRouteToDriver() {
        return this.autoAssignRouteToDriver;
    }

    public String getAppServerUrl() {
        return this.appServerUrl;
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    public String getDatabaseVersion() {
        return databaseVersion;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getFirstname() {
        return this.firstname;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getLastname() {
        return this.lastname;
    }

    public int getUpdateInterval() {
        return this.updateInterval;
    }

    public long getRole() {
        return this.role;
    }

    public long getUserId() {
        return this.userId;
    }

    public boolean getRouteOptimizationEnabled() {
        return this.routeOptimizationEnabled;
    }

    public boolean getRequiresTruckInspectionsAtLogin() {
        return this.requiresTruckInspectionsAtLogin;
    }

    public boolean getCustomerReceiptDesignatedFacilitySection() {
        return this.customerReceiptDesignatedFacilitySection;
    }

    public boolean getCustomerReceiptDOTShippingSection() {
        return this.customerReceiptDOTShippingSection;
    }

    public boolean getDisposalEntryMenuEnabled() {
        return this.disposalEntryMenuEnabled;
    }

    public String getCustomerReceiptGeneratorHeading() {
        return this.customerReceiptGeneratorHeading;
    }

    public String getCustomerReceiptGeneratorParagraph() {
        return this.customerReceiptGeneratorParagraph;
    }

    public String getCustomerReceiptHeaderLine1() {
        return this.customerReceiptHeaderLine1;
    }

    public String getCustomerReceiptHeaderLine2() {
        return this.customerReceiptHeaderLine2;
    }

    /**
     * Writes the fields under the same keys loadSession reads, through one Editor and one commit.
     * A null string removes its key instead of storing null, so saving with a null sessionId
     * leaves nothing for loadSession to find, and it then returns null.
     */
    public void saveSession(SharedPreferences preferences) {
        Editor editor = preferences.edit();
        editor.putString("sessionAppServerUrl", this.appServerUrl);
        editor.putBoolean("sessionAutoAssingRouteToDriver", this.autoAssignRouteToDriver);
        editor.putLong("sessionDatabaseId", this.databaseId);
        editor.putString("sessionDatabasName", this.databaseName);
        editor.putString("sessionDatabaseVersion", this.databaseVersion);
        editor.putInt("sessionDuration", this.duration);
        editor.putString("sessionEnvironment", this.environment);
        editor.putString("sessionId", this.sessionId);
        editor.putInt("sessionUpdateInterval", this.updateInterval);
        editor.putBoolean("sessionRequiresTruckInspectionsAtLogin", this.requiresTruckInspectionsAtLogin);
        editor.putBoolean("sessionInspectionsEnabled", this.inspectionsEnabled);
        editor.putBoolean("sessionMotivationalMessageEnabled", this.motivationalMessageEnabled);
        editor.putLong("sessionRole", this.role);
        editor.putLong("sessionUserId", this.userId);
        editor.putString("sessionFirstname", this.firstname);
        editor.putString("sessionLastname", this.lastname);
        editor.putString("customerReceiptGeneratorHeading", this.customerReceiptGeneratorHeading);
        editor.putString("customerReceiptGeneratorParagraph", this.customerReceiptGeneratorParagraph);
        editor.putBoolean("enableCustomerReceiptDesignatedFacilitySection",
                this.customerReceiptDesignatedFacilitySection);
        editor.putBoolean("enableCustomerReceiptDOTShippingSection", this.customerReceiptDOTShippingSection);
        editor.putString("customerReceiptHeaderLine1", this.customerReceiptHeaderLine1);
        editor.putString("customerReceiptHeaderLine2", this.customerReceiptHeaderLine2);
        editor.putBoolean("enableDisposalEntryMenu", this.disposalEntryMenuEnabled);
        editor.putBoolean("enableSkipServiceItemQuantity", this.skipServiceItemQuantity);
        editor.putString("disposalDefaultUnit", this.disposalDefaultUnit);
        editor.putInt("enableCompanyOnReceipts", this.companyOnReceipts);
        editor.putString("customerReceiptAddress", this.customerReceiptAddress);
        editor.putString("customerReceiptCity", this.customerReceiptCity);
        editor.putString("customerReceiptPhone", this.customerReceiptPhone);
        editor.putString("customerReceiptState", this.customerReceiptState);
        editor.putString("name", this.name);
        editor.putBoolean("showWorkOrderNumber", this.showWorkOrderNumber);
        editor.putBoolean("enableMapFeature", this.mapFeatureEnabled);
        editor.putBoolean("showMapOnStartup", this.showMapOnStartup);
        editor.putBoolean("enableCustomerReceiptDOTShippingNameDSLI", this.customerReceiptDOTShippingNameDSLI);
        editor.putBoolean("isPetrol", petrol);
        editor.putInt("defaultCustomerReceiptPrintoutCount", this.defaultCustomerReceiptPrintoutCount);
        editor.putString("customerLogo", this.customerLogo);
        editor.putBoolean("enableCreditCardPayment", this.creditCardPaymentEnabled);
        editor.putString("ETAG_SETUP", this.etagSetup);
        editor.putLong("messageQueueLength", this.messageQueueLength);
        editor.putString("autoEmailAddress ", this.autoEmailAddress);
        editor.putInt("bakerLanguageInterval", this.bakerLanguageInterval);
        editor.putLong("eulaAcceptedTimestamp", this.eulaAcceptedTimestamp);
        editor.commit();
    }

    public void setAppServerUrl(String urlServer) {
        this.appServerUrl = urlServer;
    }

    public void setAutoAssignRouteToDriver(boolean autoAssignRouteToDriver) {
        this.autoAssignRouteToDriver = autoAssignRouteToDriver;
    }

    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion = databaseVersion;
    }

    public void setDuration(int durationHours) {
        this.duration = durationHours;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setInspectionsEnabled(boolean enableInspections) {
        this.inspectionsEnabled = enableInspections;
    }

    public void setMotivationalMessageEnabled(boolean motivationalMessageEnabled) {
        this.motivationalMessageEnabled = motivationalMessageEnabled;
    }

    public boolean getMotivationalMessageEnabled() {
        return motivationalMessageEnabled;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void setRequiresTruckInspectionsAtLogin(boolean requiresTruckInspectionsAtLogin) {
        this.requiresTruckInspectionsAtLogin = requiresTruckInspectionsAtLogin;
    }

    /**
     * Returns null on an object that was never loaded or set, because the field has no
     * initializer. After a load with no stored unit, it returns Tons.
     */
    public String getDisposalDefaultUnit() {
        return this.disposalDefaultUnit;
    }

    /**
     * Returns an empty string after a load with no stored name, but null on a new object.
     */
    public String getName() {
        return this.name;
    }

    public void setRole(long role) {
        this.role = role;
    }

    public void setUserId(long sessionUserId) {
        this.userId = sessionUserId;
    }

    public void setCustomerReceiptDesignatedFacilitySection(boolean customerReceiptDesignatedFacilitySection) {
        this.customerReceiptDesignatedFacilitySection = customerReceiptDesignatedFacilitySection;
    }

    public void setCustomerReceiptDOTShippingSection(boolean customerReceiptDOTShippingSection) {
        this.customerReceiptDOTShippingSection = customerReceiptDOTShippingSection;
    }

    public void setCustomerReceiptGeneratorHeading(String customerReceiptGeneratorHeading) {
        this.customerReceiptGeneratorHeading = customerReceiptGeneratorHeading;
    }

    public void setCustomerReceiptGeneratorParagraph(String customerReceiptGeneratorParagraph) {
        this.customerReceiptGeneratorParagraph = customerReceiptGeneratorParagraph;
    }

    public void setCustomerReceiptHeaderLine1(String customerReceiptHeaderLine1) {
        this.customerReceiptHeaderLine1 = customerReceiptHeaderLine1;
    }

    public void setCustomerReceiptHeaderLine2(String customerReceiptHeaderLine2) {
        this.customerReceiptHeaderLine2 = customerReceiptHeaderLine2;
    }

    public void setDisposalEntryMenuEnabled(boolean disposalEntryMenuEnabled) {
        this.disposalEntryMenuEnabled = disposalEntryMenuEnabled;
    }

    public void setDisposalDefaultUnit(String disposalDefaultUnit) {
        this.disposalDefaultUnit = disposalDefaultUnit;
    }

    /**
     * Returns the stored int as is; nothing in this class interprets its values.
     */
    public int getCompanyOnReceipts() {
        return this.companyOnReceipts;
    }

    public String getCustomerReceiptAddress() {
        return this.customerReceiptAddress;
    }

    public String getCustomerReceiptCity() {
        return this.customerReceiptCity;
    }

    public String getCustomerReceiptState() {
        return this.customerReceiptState;
    }

    public String getCustomerReceiptPhone() {
        return this.customerReceiptPhone;
    }

    public void setCompanyOnReceipts(int companyOnReceipts) {
        this.companyOnReceipts = companyOnReceipts;
    }

    public void setCustomerReceiptAddress(String customerReceiptAddress) {
        this.customerReceiptAddress = customerReceiptAddress;
    }

    public void setCustomerReceiptCity(String customerReceiptCity) {
        this.customerReceiptCity = customerReceiptCity;
    }

    public void setCustomerReceiptState(String customerReceiptState) {
        this.customerReceiptState = customerReceiptState;
    }

    public void setCustomerReceiptPhone(String customerReceiptPhone) {
        this.customerReceiptPhone = customerReceiptPhone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSkipServiceItemQuantity() {
        return skipServiceItemQuantity;
    }

    public void setSkipServiceItemQuantity(boolean skipServiceItemQuantity) {
        this.skipServiceItemQuantity = skipServiceItemQuantity;
    }

    public void setShowWorkOrderNumber(boolean showWorkOrderNumber) {
        this.showWorkOrderNumber = showWorkOrderNumber;
    }

    public boolean getShowWorkOrderNumber() {
        return showWorkOrderNumber;
    }

    public void setMapFeatureEnabled(boolean mapFeatureEnabled) {
        this.mapFeatureEnabled = mapFeatureEnabled;
    }

    public boolean getMapFeatureEnabled() {
        return mapFeatureEnabled;
    }

    public void setShowMapOnStartup(boolean showMapOnStartup) {
        this.showMapOnStartup = showMapOnStartup;
    }

    public boolean getShowMapOnStartup() {
        return showMapOnStartup;
    }

    public boolean getCustomerReceiptDOTShippingNameDSLI() {
        return customerReceiptDOTShippingNameDSLI;
    }

    public void setCustomerReceiptDOTShippingNameDSLI(boolean customerReceiptDOTShippingNameDSLI) {
        this.customerReceiptDOTShippingNameDSLI = customerReceiptDOTShippingNameDSLI;
    }

    public boolean getPetrol() {
        return petrol;
    }

    /**
     * Returns 2 after a load without the key and 0 on a new object.
     */
    public int getDefaultCustomerReceiptPrintoutCount() {
        return defaultCustomerReceiptPrintoutCount;
    }

    public void setPetrol(boolean petrol) {
        this.petrol = petrol;
    }

    public void setDefaultCustomerReceiptPrintoutCount(int defaultCustomerReceiptPrintoutCount) {
        this.defaultCustomerReceiptPrintoutCount = defaultCustomerReceiptPrintoutCount;
    }

    public String getCustomerLogo() {
        return customerLogo;
    }

    public void setCustomerLogo(String customerLogo) {
        this.customerLogo = customerLogo;
    }

    public boolean getCreditCardPaymentEnabled() {
        return this.creditCardPaymentEnabled;
    }

    public void setCreditCardPaymentEnabled(boolean creditCardPaymentEnabled) {
        this.creditCardPaymentEnabled = creditCardPaymentEnabled;
    }

    public String getEtagSetup() {
        return etagSetup;
    }

    public void setEtagSetup(String etagSetup) {
        this.etagSetup = etagSetup;
    }

    public String getAutoEmailAddress() {
        return autoEmailAddress;
    }

    public void setAutoEmailAddress(String autoEmailAddress) {
        this.autoEmailAddress = autoEmailAddress;
    }

    /**
     * build reads this value as well and always adds it to its JSON.
     */
    public long getMessageQueueLength() {
        return messageQueueLength;
    }

    public void setMessageQueueLength(long messageQueueLength) {
        this.messageQueueLength = messageQueueLength;
    }

    public int getBakerLanguageInterval() {
        return bakerLanguageInterval;
    }

    public void setBakerLanguageInterval(int bakerLanguageInterval) {
        this.bakerLanguageInterval = bakerLanguageInterval;
    }

    /**
     * Accepts null. build skips a null value, but saveSession cannot store one, because putLong
     * unboxes the value and throws NullPointerException.
     */
    public void setEulaAcceptedTimestamp(Long eulaAcceptedTimestamp) {
        this.eulaAcceptedTimestamp = eulaAcceptedTimestamp;
    }

    /**
     * May return null only if a caller set null; after loadSession it always holds a value.
     */
    public Long getEulaAcceptedTimestamp() {
        return this.eulaAcceptedTimestamp;
    }

	/**
	 * Builds a JSON object that always holds messageQueueLength. It adds eulaAcceptedTimestamp
	 * only when that value is non-null and above 0: the initial 0L is left out, while 1500 would
	 * be added. put declares the checked JSONException, which the catch rethrows unchecked through
	 * sneakyThrow.
	 */
	@Override
	public JSONObject build() {
		JSONObject json = new JSONObject();
		
        try {
            json.put("messageQueueLength", this.messageQueueLength);

            // The null check comes first so that the comparison with 0 never unboxes a null value.
            if(this.eulaAcceptedTimestamp != null && this.eulaAcceptedTimestamp > 0) {
                json.put("eulaAcceptedTimestamp", this.eulaAcceptedTimestamp);
            }
		} catch (Throwable t) {
			// sneakyThrow always throws; the throw keyword only lets this catch block end without
			// returning a value.
			throw sneakyThrow(t);
		}
		
		return json;
	}

    // Rethrows any throwable, including checked ones, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
