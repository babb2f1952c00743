/*
 * Holds the display and validation attributes of a question: label, hints, length limits, format,
 * unit, grouping, sort order and a set of flags. Every field except dirty is protected with a
 * getter only, so values come from subclasses or same-package code. dirty alone is private and has
 * a public setter.
 */
package com.dralerix.android.routewarrior.model;

public class QuestionAttributes {
    protected String label;
    protected String code;
    protected String description;
    protected String hint;
    protected String placeholder;
    protected String defaultValue;
    protected boolean multiline;
    protected int minLength;
    /**
     * Nothing keeps minLength at or below maxLength. Both start at 0.
     */
    protected int maxLength;
    protected String format;
    protected String unit;
    protected String category;
    protected String section;
    protected boolean readOnly;
    /**
     * required and mandatory are independent fields with separate getters. Nothing here keeps them
     * in step.
     */
    protected boolean required;
    /**
     * visible and hidden are separate fields, and nothing keeps them opposite. Both start false.
     */
    protected boolean visible;
    protected String errorMessage;
    protected boolean mandatory;
    protected boolean enabled;
    protected boolean answered;
    /**
     * saved starts true, while every other boolean in this class starts false.
     */
    protected boolean saved = true;
    protected boolean numeric;
    protected boolean checkable;
    protected boolean selected;
    protected boolean locked;
    /**
     * sortOrder starts at 0, so items never assigned an order share that value.
     */
    protected int sortOrder;
    protected boolean hidden;
    protected int rating;
    protected String tag;
    /**
     * dirty is the only private field, so subclasses change it only through setDirty.
     */
    private boolean dirty;

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAnswered() {
        return answered;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getDescription() {
        return description;
    }

    public int getMinLength() {
        return minLength;
    }

    public String getFormat() {
        return format;
    }

    public String getUnit() {
        return unit;
    }

    public String getCategory() {
        return category;
    }

    public String getSection() {
        return section;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isNumeric() {
        return numeric;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getCode() {
        return code;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getTag() {
        return tag;
    }

    public int getRating() {
        return rating;
    }

}
