/*
 * Holds the eight values shown in a status notification as an immutable value object, with equals,
 * hashCode and toString built from every field. Equality and hash cover the same fields, which
 * keeps the two consistent.
 */
package com.alrovo.alfago;

import app.lang.ObjectUtils;

public final class StatusNotificationContent
{
    public final String appTitle;
    public final String roleLabel;
    public final String title;
    public final String message;
    public final String stateLabel;
    public final String servicesLabel;
    public final String services;
    public final int stateTextColor;

    public StatusNotificationContent(String appTitle, String roleLabel, String title, String message, String stateLabel, String servicesLabel, String services, int stateTextColor)
    {
        // Only services is null-checked: getClass throws a NullPointerException for a null
        // services argument.
        services.getClass();
        this.appTitle = appTitle;
        this.roleLabel = roleLabel;
        this.title = title;
        this.message = message;
        this.stateLabel = stateLabel;
        this.servicesLabel = servicesLabel;
        this.services = services;
        this.stateTextColor = stateTextColor;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
            return true;
            
        if (!(obj instanceof StatusNotificationContent))
            return false;
            
        StatusNotificationContent statusNotificationContent = (StatusNotificationContent)obj;
        // Fields compare in declaration order and the first mismatch returns false; equals is
        // called on this object's strings, so they must be non-null.
        if (!this.appTitle.equals(statusNotificationContent.appTitle))
            return false;
            
        if (!this.roleLabel.equals(statusNotificationContent.roleLabel))
            return false;
            
        if (!this.title.equals(statusNotificationContent.title))
            return false;
            
        if (!this.message.equals(statusNotificationContent.message))
        {
            return false;
        }

        if (!this.stateLabel.equals(statusNotificationContent.stateLabel))
            return false;
            
        if (!this.servicesLabel.equals(statusNotificationContent.servicesLabel))
            return false;
            
        if (!ObjectUtils.areEqual(this.services, statusNotificationContent.services))
            return false;
            
        if (this.stateTextColor != statusNotificationContent.stateTextColor)
            return false;

        return true;
    }

    @Override
    public final int hashCode()
    {
        // Folds each field's hash in by multiplying by 31 and adding, letting int overflow wrap;
        // equal objects give equal values because equals compares exactly these fields.
        int result = this.appTitle.hashCode();
        result = (result * 31) + this.roleLabel.hashCode();
        result = (result * 31) + this.title.hashCode();
        result = (result * 31) + this.message.hashCode();
        result = (result * 31) + this.stateLabel.hashCode();
        result = (result * 31) + this.servicesLabel.hashCode();
        result = (result * 31) + this.services.hashCode();
        // Integer.hashCode returns the color itself, so a color of 5 adds 5 after the last
        // multiply.
        return (result * 31) + Integer.hashCode(this.stateTextColor);
    }

    @Override
    public final String toString()
    {
        // Output looks like StatusNotificationContent(appTitle=A, roleLabel=B, ...,
        // stateTextColor=-1), with the color printed as a decimal int.
        StringBuilder sb = new StringBuilder();
        sb.append("StatusNotificationContent(appTitle=");
        sb.append(this.appTitle);
        sb.append(", roleLabel=");
        sb.append(this.roleLabel);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", stateLabel=");
        sb.append(this.stateLabel);
        sb.append(", servicesLabel=");
        sb.append(this.servicesLabel);
        sb.append(", services=");
        sb.append(this.services);
        sb.append(", stateTextColor=");
        sb.append(this.stateTextColor);
        sb.append(")");
        return sb.toString();
    }
}
