/*
 * Wraps the default EventBus. Register and unregister are checked first, events can be posted
 * plain or sticky, and sticky events can be removed either all at once or by the event types one
 * subscriber's @Subscribe methods take.
 */
package com.jk.pdfconvert.event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * EventBus工具类
 *
 */
public class EventBusUtils {

    /**
     * @param subscriber 注册事件
     */
    public static void register(Object subscriber) {
        // Checking first keeps a second register of the same object from reaching EventBus, which
        // rejects repeat registration.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * @param subscriber 取消注册
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            try {
                // Any exception from unregistering is swallowed, so callers never see a failure
                // here.
                EventBus.getDefault().unregister(subscriber);
            } catch (Exception exc) {

            }
        }
    }

    public static void unregisterStick() {
        // Clears the sticky events of every type, not only those of one subscriber.
        EventBus.getDefault().removeAllStickyEvents();
    }

    public static void unregisterStick(Object subscriber) {
        // Does nothing for a subscriber that is not registered, and any error during the class
        // walk is ignored.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            try {
                // Removes the sticky event of each type the subscriber's @Subscribe methods take,
                // looking up its classes as EventBus does, up to the framework's.
                for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
                    for (Method method : c.getDeclaredMethods()) {
                        if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                            EventBus.getDefault().removeStickyEvent(method.getParameterTypes()[0]);
                        }
                    }
                }
            } catch (Exception exc) {

            }
        }
    }

    public static void post(EventMessage event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(EventMessage event) {
        // EventBus holds a sticky event, one per type, so subscribers that register later with
        // sticky delivery still receive the latest one.
        EventBus.getDefault().postSticky(event);
    }

    public static void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }
}
