/*
 * Carries an event type string together with one value, held in one of five boxed fields: String,
 * Double, Boolean, Long or Integer. Each constructor sets the type and exactly one value field and
 * leaves the others null, so a reader can tell which kind was supplied by checking which getter
 * returns non-null. The setters can change any field afterwards, which may leave more than one
 * value set.
 */
package com.jalnetor.game.mini_games.app_rater.rate.events;

public class EventGrabberEvent
{
    private String appEventType = null;
    private String appEventStringValue = null;
    private Double appEventDoubleValue = null;
    private Boolean appEventBooleanValue = null;
    private Long appEventLongValue = null;
    private Integer appEventIntegerValue = null;

    public Boolean getAppEventBooleanValue()
    {
        return appEventBooleanValue;
    }
    public Double getAppEventDoubleValue()
    {
        return appEventDoubleValue;
    }
    public Integer getAppEventIntegerValue()
    {
        return appEventIntegerValue;
    }
    public Long getAppEventLongValue()
    {
        return appEventLongValue;
    }
    public String getAppEventStringValue()
    {
        return appEventStringValue;
    }
    public String getAppEventType()
    {
        return appEventType;
    }

    public void setAppEventBooleanValue(Boolean appEventBooleanValue)
    {
        this.appEventBooleanValue = appEventBooleanValue;
    }

    public void setAppEventDoubleValue(Double appEventDoubleValue)
    {
        this.appEventDoubleValue = appEventDoubleValue;
    }

    public void setAppEventIntegerValue(Integer appEventIntegerValue)
    {
        this.appEventIntegerValue = appEventIntegerValue;
    }

    public void setAppEventLongValue(Long appEventLongValue)
    {
        this.appEventLongValue = appEventLongValue;
    }

    public void setAppEventStringValue(String appEventStringValue)
    {
        this.appEventStringValue = appEventStringValue;
    }

    public void setAppEventType(String appEventType)
    {
        this.appEventType = appEventType;
    }

    /**
     * The overload is picked by the static type of the second argument: a literal 5 boxes to the
     * Integer constructor, 5L to Long and 5.0 to Double. A bare null matches all five and does not
     * compile without a cast.
     */
    public EventGrabberEvent(String appEventType, String APP_EVENT_VALUE)
    {
        this.appEventType = appEventType;
        this.appEventStringValue = APP_EVENT_VALUE;
    }
    public EventGrabberEvent(String appEventType, Boolean APP_EVENT_VALUE)
    {
        this.appEventType = appEventType;
        this.appEventBooleanValue = APP_EVENT_VALUE;
    }
    public EventGrabberEvent(String appEventType, Double APP_EVENT_VALUE)
    {
        this.appEventType = appEventType;
        this.appEventDoubleValue = APP_EVENT_VALUE;
    }
    public EventGrabberEvent(String appEventType, Long APP_EVENT_VALUE)
    {
        this.appEventType = appEventType;
        this.appEventLongValue = APP_EVENT_VALUE;
    }
    public EventGrabberEvent(String appEventType, Integer APP_EVENT_VALUE)
    {
        this.appEventType = appEventType;
        this.appEventIntegerValue = APP_EVENT_VALUE;
    }
}
