/*
 * An empty class with no fields or methods, so an instance carries nothing but its type.
 */
package tv.garvoza.play.bean.event;

public class EventSdkInitBean {
}
